/*
 * Shows a paged list of sky objects filtered by a type radio group and a sort radio group, and
 * sends the device location with every request. In onViewCreated, listeners are set on both
 * groups, and the location is applied if the host is a MainActivity that has it. After a delay,
 * applyLocation requests page 1. requestList turns the current selections into codes and calls the
 * presenter's first-page or next-page method. The public methods showData, appendData,
 * showLoadError, finishLoadMore, lockFilters and unlockFilters take results and state back into
 * the view; none of them is called from within the file. Each new view resets the adapter, so the
 * list is built again on its first non-empty load.
 */
package com.app.micai.tianwen.ui.fragment;

import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.R;
import com.app.micai.tianwen.adapter.ExtrasolarAdapter;
import com.app.micai.tianwen.databinding.FragmentExtrasolarBinding;
import com.app.micai.tianwen.entity.CustomLocationEntity;
import com.app.micai.tianwen.entity.ExtrasolarEntity;
import com.app.micai.tianwen.entity.LocationInfo;
import com.app.micai.tianwen.presenter.ExtrasolarPresenter;
import com.app.micai.tianwen.ui.activity.MainActivity;
import com.app.micai.tianwen.ui.view.PagingRecyclerView;
import com.app.micai.tianwen.view.PlanetView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;


public class ExtrasolarFragment extends BaseFragment implements PlanetView, PagingRecyclerView.PagingListener {

    /**
     * Replaced on each onCreateView; lockFilters, unlockFilters and applyLocation return early
     * while it is still null.
     */
    private FragmentExtrasolarBinding binding;
    private ExtrasolarPresenter presenter;
    private ExtrasolarAdapter adapter;
    /**
     * Both coordinates start at 0 and only applyLocation sets them, so any request sent before a
     * location arrives carries 0, 0.
     */
    private double longitude;
    private double latitude;

    @Override
    public void initPresenter() {
        presenter = new ExtrasolarPresenter();
        presenter.attachView(this);
    }

    // The selected object type and sort order are sent to the server as numeric codes
    private void requestList(int pageNumber) {
        // If a group has nothing checked, its code stays null and the null check below sends no
        // request at all. For example, cluster plus distance sends "2" and "3".
        int checkedRadioButtonId = binding.radioGroupType.getCheckedRadioButtonId();
        String sysName = null;
        if (checkedRadioButtonId == R.id.radio_button_nebula) {
            sysName = "1";
        } else if (checkedRadioButtonId == R.id.radio_button_cluster) {
            sysName = "2";
        } else if (checkedRadioButtonId == R.id.radio_button_galaxy) {
            sysName = "3";
        } else if (checkedRadioButtonId == R.id.radio_button_other) {
            sysName = "4";
        }
        int radioButtonId = binding.radioGroupSort.getCheckedRadioButtonId();
        String sortedBy = null;
        if (radioButtonId == R.id.radio_button_visible) {
            sortedBy = "1";
        } else if (radioButtonId == R.id.radio_button_brightness) {
            sortedBy = "2";
        } else if (radioButtonId == R.id.radio_button_distance) {
            sortedBy = "3";
        }
        if (sysName != null && sortedBy != null) {
            // Radio changes and the delayed location request always ask for page 1; higher page
            // numbers come only through onPageRequested.
            if (pageNumber == 1) {
                presenter.loadFirstPage(sysName, sortedBy, pageNumber, longitude, latitude);
            } else {
                presenter.loadNextPage(sysName, sortedBy, pageNumber, longitude, latitude);
            }
        }
    }

    public void showLoadError() {
        // Results that arrive while the activity is finishing, or once it is gone, are dropped
        // without touching the view.
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideLoading(binding.loadingView);
            binding.recyclerView.loadFailed();
            binding.recyclerView.setVisibility(View.INVISIBLE);
            ToastUtils.showShort("数据加载失败");
        }
    }

    public void showData(ExtrasolarEntity.DataDTO data) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideLoading(binding.loadingView);
            // A null result or an empty list returns before the header texts are set, so the
            // header keeps whatever it showed before.
            if (data == null || CollectionUtils.isEmpty(data.getNebulaList())) {
                binding.recyclerView.setVisibility(View.INVISIBLE);
                ToastUtils.showShort("暂无数据");
                return;
            }
            binding.tvStarName.setText("太阳");
            binding.tvDayLong.setText(data.getDayLong());
            binding.tvNoMoon.setText(data.getNoMoth());
            binding.tvNoGalaxy.setText(data.getNoGalaxy());
            binding.recyclerView.setVisibility(View.VISIBLE);
            // The layout manager, decoration and paging listener are set up only on the first
            // non-empty load of each view. Later loads only swap the data, so the bottom offset is
            // never added twice.
            if (adapter == null) {
                adapter = new ExtrasolarAdapter(data.getNebulaList());
                final LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                binding.recyclerView.setLayoutManager(manager);
                binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Adds 20 dp below every item, including the last one.
                        outRect.bottom = SizeUtils.dp2px(20);
                    }
                });
                // Passing this as the paging listener is how scrolling reaches onPageRequested.
                binding.recyclerView.setAdapterWithPaging(adapter, manager, this);
            } else {
                adapter.setData(binding.recyclerView, data.getNebulaList(), true);
            }
        }
    }

    @Override
    public void onPageRequested(int pageNumber) {
        // Uses the selections checked now, so a page number above 1 goes to loadNextPage with the
        // current filters and location.
        requestList(pageNumber);
    }

    public void finishLoadMore() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            binding.recyclerView.finishLoadMore();
        }
    }

    public void appendData(ExtrasolarEntity.DataDTO data) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Adds the new page's items after the existing ones and expects an earlier showData to
            // have created the adapter.
            adapter.addData(binding.recyclerView, data.getNebulaList());
        }
    }

    public void lockFilters() {
        if (binding == null) {
            return;
        }
        binding.radioGroupType.setClickable(false);
        binding.radioGroupSort.setClickable(false);
        showLoading(binding.loadingView);
    }

    public void unlockFilters() {
        if (binding == null) {
            return;
        }
        binding.radioGroupType.setClickable(true);
        binding.radioGroupSort.setClickable(true);
        hideLoading(binding.loadingView);
    }

    public void applyLocation(LocationInfo info) {
        // Only type 1 location info is used; any other type, or a missing view, leaves the
        // coordinates and the list unchanged.
        if (binding == null || info == null || info.getType() != 1) {
            return;
        }
        CustomLocationEntity loc = info.getLocationEntity();
        Location location = loc == null ? null : loc.getBdLocation();
        // Prefer the current fix; fall back to the cached coordinates
        if (loc == null || location == null || location.getLongitude() == 0 || location.getLatitude() == 0) {
            // A zero in either coordinate counts as no fix. For example, longitude 0 with latitude
            // 30 falls back to the cached pair, and a null entity gives 0, 0.
            longitude = loc == null ? 0 : loc.getCacheLongitude();
            latitude = loc == null ? 0 : loc.getCacheLatitude();
        } else {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        showLoading(binding.loadingView);
        // Shows loading at once, then requests page 1 after 2000 ms on the UI thread, unless the
        // activity is finishing or gone by then.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    requestList(1);
                }
            }
        }, 2000);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentExtrasolarBinding.inflate(inflater, container, false);
        // Cleared so that the first non-empty showData on this new view sets up the layout
        // manager, decoration and paging again.
        adapter = null;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any change to either group reloads from page 1 with the selections of both groups.
        binding.radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showLoading(binding.loadingView);
                requestList(1);
            }
        });

        binding.radioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showLoading(binding.loadingView);
                requestList(1);
            }
        });
        // Without a MainActivity host that has location info, no request starts here; one starts
        // only after a radio change or a later applyLocation call.
        if (getActivity() != null && getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getLocationInfo() != null) {
            applyLocation(((MainActivity) getActivity()).getLocationInfo());
        }
        showLoading(binding.loadingView);
    }
}
