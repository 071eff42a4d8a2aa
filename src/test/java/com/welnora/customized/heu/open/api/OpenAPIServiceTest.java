/*
 * Runs OpenAPIService against the stub started by StubTest and checks its token handling and sync
 * results. The service keeps its token in a field that tests clear through reflection to force the
 * not-logged-in path. Two tests change the shared AuthenticationConstance bean and restore it in
 * finally, because it is a singleton that later tests also read. Together the tests check that a
 * 401 leads to a login and a retry, that a failed login leaves the held token working, and that a
 * second 401 after a fresh login is returned instead of looping.
 */
package com.welnora.customized.heu.open.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnora.customized.heu.StubTest;
import com.welnora.customized.heu.open.api.config.AuthenticationConstance;
import com.welnora.customized.heu.open.api.model.AuthLogin;
import com.welnora.customized.heu.open.api.model.ICUser;
import com.welnora.customized.heu.open.api.model.SyncICUser;
import com.welnora.customized.heu.open.api.model.SyncOpenTimeTable;
import com.welnora.customized.heu.open.api.model.SyncOpenTimeTableByTime;
import com.welnora.customized.heu.open.api.model.SyncTimeTableItem;
import com.welnora.customized.heu.open.api.model.SyncTimeTableItemByTime;
import com.welnora.customized.heu.open.api.model.response.AuthLoginResp;
import com.welnora.customized.heu.open.api.model.response.ICItemResp;
import com.welnora.customized.heu.open.api.model.response.ICResp;
import com.welnora.customized.heu.open.api.model.response.Response;
import com.welnora.customized.heu.open.api.model.response.TimeTableResp;
import com.welnora.customized.heu.open.api.service.OpenAPIService;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

class OpenAPIServiceTest extends StubTest {

    @Autowired
    private OpenAPIService openAPIService;
    @Autowired
    private AuthenticationConstance authenticationConstance;

    @Test
    void icSyncLogsInOn401AndRetries() {
        ReflectionTestUtils.setField(openAPIService, "token", null); // as before the first login
        ICUser alice = new ICUser();
        alice.setUsername("alice");
        alice.setIc_card("10001");
        ICUser bob = new ICUser();
        // Bob has no ic_card, so he is expected to be the one failed entry while alice succeeds.
        bob.setUsername("bob");
        SyncICUser ic = new SyncICUser();
        ic.setUsers(List.of(alice, bob));

        // With no token the first call gets a 401; status 0 below shows the service logged in and
        // sent the same request again.
        Response<ICResp> resp = openAPIService.icSync(ic);

        assertEquals(0, resp.getStatus());
        assertEquals(1, resp.getData().getSuccess());
        ICItemResp failed = resp.getData().getFailed()[0];
        assertEquals("bob", failed.getUsername());
        assertEquals("username and ic_card are required", failed.getErrMsg());
    }

    @Test
    void oauthLoginWithWrongSecretKeepsTheToken() {
        // Logs in with the right secret first, so a valid token is held before the failing login.
        assertEquals(0, openAPIService.oauthLogin().getStatus());
        String secret = authenticationConstance.getAppSecret();
        authenticationConstance.setAppSecret("wrong");
        try {
            // The failed login's status is passed back unchanged rather than thrown.
            assertEquals(1001, openAPIService.oauthLogin().getStatus());
            // Status 0 here shows the failed login did not overwrite the token held from the
            // earlier login.
            assertEquals(0, openAPIService.timeTableSync(new SyncOpenTimeTable()).getStatus());
            // with no valid token and no login, the 401 comes back as it is
            ReflectionTestUtils.setField(openAPIService, "token", null);
            assertEquals(401, openAPIService.icSync(new SyncICUser()).getStatus());
        } finally {
            // Restored so later tests in the shared context log in with the real secret.
            authenticationConstance.setAppSecret(secret);
        }
    }

    @Test
    void a401AfterANewLoginIsReturnedWithoutMoreRetries() {
        // The first stub's address is kept and restored in finally; the second stub keeps running
        // until the JVM's shutdown hook stops it.
        String host = authenticationConstance.getHost();
        authenticationConstance.setHost("localhost:" + start("0", "heu-app", "heu-secret", "0")); // every token expires at once
        try {
            // The timeout fails the test if any method keeps logging in and retrying on every 401
            // instead of giving up after one new login.
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
                assertEquals(401, openAPIService.icSync(new SyncICUser()).getStatus());
                assertEquals(401, openAPIService.timeTableSync(new SyncOpenTimeTable()).getStatus());
                assertEquals(401, openAPIService.timeTableSyncByTime(new SyncOpenTimeTableByTime()).getStatus());
                assertEquals(401, openAPIService.authLogin(new AuthLogin(1, "username", "alice")).getStatus());
            });
        } finally {
            authenticationConstance.setHost(host);
        }
    }

    @Test
    void timeTableSyncSendsTheClassKey() {
        SyncTimeTableItem item = new SyncTimeTableItem();
        item.setSn("SN-1");
        item.setDevName("A-101");
        item.setSection_start(1);
        item.setSection_end(2);
        // The clone, with section_start 3 past section_end 2, is expected to be the entry counted
        // as failed, giving one success and one failure.
        SyncTimeTableItem reversed = (SyncTimeTableItem) item.clone();
        reversed.setSection_start(3);
        SyncOpenTimeTable timeTable = new SyncOpenTimeTable();
        timeTable.setTimetables(List.of(item, reversed));

        TimeTableResp resp = openAPIService.timeTableSync(timeTable).getData();

        assertEquals(1, resp.getSuccess());
        // Here failed is a count, unlike the IC sync reply, where failed is an array of entries
        // with messages.
        assertEquals(1, resp.getFailed());
    }

    @Test
    void timeTableSyncByTime() {
        SyncTimeTableItemByTime item = new SyncTimeTableItemByTime();
        item.setSn("SN-1");
        item.setDevName("A-101");
        item.setStart_time("2026-09-01 08:00:00");
        item.setEnd_time("2026-09-01 09:40:00");
        SyncOpenTimeTableByTime timeTable = new SyncOpenTimeTableByTime();
        timeTable.setTimetables(List.of(item));

        // A single entry whose start time is before its end time counts as one success.
        assertEquals(1, openAPIService.timeTableSyncByTime(timeTable).getData().getSuccess());
    }

    @Test
    void authLoginGivesTheUsersToken() throws Exception {
        // auth_key "username" with value "alice" asks for the token of the user named alice in
        // school 1.
        Response<AuthLoginResp> resp = openAPIService.authLogin(new AuthLogin(1, "username", "alice"));

        assertEquals(0, resp.getStatus());
        // Opening the stub's SDK page with the token and finding the user name there shows the
        // token belongs to that user.
        assertTrue(stub("/sdk/?token=" + resp.getData().getToken()).body().contains("alice"));
    }
}
