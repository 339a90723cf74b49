// Stand-in for the utility library's transparent helper screen (com.blankj.utilcode.util.UtilsTransActivity):
// asks for the permissions of the pending f.b.a.c.r0 request and reports the answer.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.os.Bundle;

import f.b.a.c.r0;

public class UtilsTransActivity extends Activity {
    private r0 request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = r0.pending();
        if (request == null) {
            finish();
        } else if (savedInstanceState != null) { // recreated while asking: the answer comes here
        } else if (request.rationale() != null) {
            request.rationale().a(this, new r0.d_2.a_2() {
                @Override
                public void a(boolean again) {
                    if (again) {
                        ask();
                    } else {
                        done();
                    }
                }
            });
        } else {
            ask();
        }
    }

    private void ask() {
        requestPermissions(request.permissions(), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        done();
    }

    private void done() {
        finish();
        request.report(this);
    }
}
