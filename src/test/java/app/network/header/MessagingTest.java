/*
 * Uses the local server from ServerTest to check the request headers, MQTT messaging and the
 * customer-service helper. call() posts through the app's ApiService and waits until the LiveData
 * holds a result. sent() reads nine headers from the server's last request and joins them with a
 * pipe. The MQTT test starts an embedded Moquette broker that speaks TLS only, then watches the
 * Messenger log for connect, message and loss entries. The last test checks the chat titles and
 * which user id the helper hands to Unicorn.
 */
package app.network.header;

import static org.junit.Assert.*;

import android.app.Activity;
import app.client.core.mqtt.MqttMessenger;
import app.service.consult.CustomerServiceHelper;
import com.alibaba.fastjson.JSON;
import com.qiyukf.unicorn.api.Unicorn;
import io.moquette.broker.Server;
import java.util.*;
import okhttp3.*;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import team.opay.benefit.BenefitApplication;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends ServerTest {
    Map<String, String> call(String path, Object body) throws Exception {
        androidx.lifecycle.LiveData<app.base.core.data.Resource<Map<String, String>>> r = BenefitApplication.getInstance().graph.get(team.opay.benefit.net.ApiService.class).post(path, body, Map.class);
        // The LiveData value stays null until the request finishes, so it is polled before
        // reading.
        waitFor(() -> r.getValue() != null);
        return r.getValue().getData();
    }

    String sent() {
        String s = "";
        for (String n : "Authorization deviceType osType versionCode versionName pushId deviceId OAID deviceIdType".split(" "))
            s += server.lastHeaders.get(n) + "|";
        return s;
    }

    @Test
    public void authHeaders() throws Exception {
        // A WeChat-code login returns the token, which is stored so that the next call is
        // authorized.
        storage.setToken(call("api/login/wechat", Collections.singletonMap("code", "w1")).get("token"));
        assertNotNull(call("api/account/status", null));
        // The expected values are Bearer plus the token, device type 0, os type android, version
        // code 35, version name 1.0.2 and the push id, each in bracketed form. The device id and
        // OAID are empty at first, and the id type is IMEI.
        String h = "[Bearer " + storage.getToken() + "]|[0]|[android]|[35]|[1.0.2]|[" + app.device.DeviceInfo.getPushId() + "]|[";
        assertEquals(h + "]|[]|[IMEI]|", sent());
        // With android_id set to d1, the interceptor sends d1 as deviceId. It replaces the x
        // values on the request with the token and the device id.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "d1");
        Request r = new Request.Builder().url(server.baseUrl()).header("Authorization", "x").header("deviceId", "x").build();
        new OkHttpClient.Builder().addInterceptor(BenefitApplication.getInstance().graph.get(AuthHeaderInterceptor.class)).build().newCall(r).execute().close();
        assertEquals(h + "d1]|[]|[IMEI]|", sent());
    }

    boolean logged(String text) {
        return ShadowLog.getLogsForTag("Messenger").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    @Test
    public void mqtt() throws Exception {
        Properties p = new Properties();
        p.put("host", "127.0.0.1");
        // Binding port 0 asks the OS for a free port, which is released again so the broker can
        // take it.
        java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        // The plain port is turned off, so the broker listens only on TLS with the bundled PKCS12
        // store. The JVM trust store points at the same file so that clients accept the broker's
        // certificate.
        p.put("port", "disabled");
        p.put("ssl_port", "" + port);
        p.put("jks_path", "mqtt-broker.p12");
        p.put("key_store_type", "pkcs12");
        p.put("key_store_password", "broker");
        p.put("key_manager_password", "broker");
        p.put("persistence_enabled", "false");
        System.setProperty("javax.net.ssl.trustStore", getClass().getResource("/mqtt-broker.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "broker");
        Server broker = new Server();
        // The authenticator accepts any user, but only with password p1.
        broker.startServer(new io.moquette.broker.config.MemoryConfig(p), null, null, (id, u, pw) -> "p1".equals(new String(pw)), null);
        // The broker speaks TLS alone, so only the default's scheme reaches it.
        storage.setMqttServerUri(java.net.URI.create(app.url.DefaultStorage.DEFAULT_MQTT_SERVER_URI).getScheme() + "://127.0.0.1:" + port);
        // Connecting before the broker accepts TCP connections would fail, so the socket is probed
        // until it opens.
        waitFor(() -> {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
                return true;
            } catch (java.io.IOException notYet) {
                return false;
            }
        });
        // A wrong password makes the messenger log its connection failure.
        MqttMessenger.Companion.get().connect("c0", "u1", "bad");
        assertTrue(logged("连接失败"));
        MqttMessenger.Companion.get().connect("c1", "u1", "p1");
        // A second client publishes hi on topic u1, the messenger's user name, with QoS 1. The
        // messenger then logs its arrival.
        MqttClient s = new MqttClient(storage.getMqttServerUri(), "c2", null);
        s.connect();
        s.publish("u1", "hi".getBytes(), 1, false);
        waitFor(() -> logged("到达message:hi"));
        // Stopping the broker must produce the connection-lost log entry.
        broker.stopServer();
        waitFor(() -> logged("连接丢失"));
    }

    @Test
    public void customerService() {
        CustomerServiceHelper h = CustomerServiceHelper.instance;
        Activity a = Robolectric.setupActivity(Activity.class);
        h.openServiceChat(a, "t", "u", "f", "c");
        h.openServiceChat(a, "", "u", "f", "c");
        // getNextStartedActivity returns the most recent start first, so the empty title's default
        // is checked before t.
        for (String title : new String[] {"在线客服", "t"}) assertEquals(title, Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("unicorn_title"));
        String pushed = "";
        // The pushed ids are 7, 7, 9 and 1. With the flag true, an existing user is kept, so 8
        // does not replace 7. With the flag false, 9 replaces it. After logout, 1 is set.
        for (String id : "7 8 9 1".split(" ")) {
            if (id.equals("1")) h.logout(storage);
            h.initUserInfo(storage, id, "138", !id.equals("9"));
            pushed += Unicorn.getUserInfo().userId;
        }
        assertEquals("7791", pushed);
        // The data of the last push lists the phone, an empty device id and OAID, and the app
        // source, each with its label.
        assertEquals(JSON.parseArray("[{key:'mobile_phone',value:'138'},{key:'device_id',value:'',label:'用户设备id'},"
                + "{key:'oaid',value:'',label:'用户oaid'},{key:'app_source',value:'聚宝卡-android',label:'用户来源'}]"), JSON.parseArray(Unicorn.getUserInfo().data));
    }
}
