package com.app.micai.tianwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.micai.tianwen.entity.CheckVersionEntity;
import com.app.micai.tianwen.entity.FollowResultEntity;
import com.app.micai.tianwen.net.ApiClient;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class ApiClientTest extends AppTestBase {
    private Object data;
    private String failure;

    private <T> ApiClient.Callback<T> callback() {
        return new ApiClient.Callback<T>() {
            @Override
            public void onSuccess(T d) {
                data = d;
            }

            @Override
            public void onFailure(String message) {
                failure = message;
            }
        };
    }

    @Test
    public void serverDownReachesOnFailure() {
        server.stop();
        ApiClient.get("api/version", null, CheckVersionEntity.class, callback());
        waitUntil("failure", () -> failure != null);
        assertNull(data);
    }

    @Test
    public void replyCodeNot200ReachesOnFailureWithItsMessage() {
        // following someone while signed out: HTTP 200, but code 401
        Map<String, Object> params = new HashMap<>();
        params.put("uid", 2);
        params.put("me", null);
        ApiClient.post("api/user/follow", params, FollowResultEntity.class, callback());
        waitUntil("failure", () -> failure != null);
        assertEquals("请先登录", failure);
        assertNull(data);
    }
}
