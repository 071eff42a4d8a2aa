/*
 * Drives the /sso/ endpoint through MockMvc with tickets issued by the stub's CAS, covering the
 * whole single sign-on path: ticket validation, third-party login by the configured auth_keys in
 * turn, and the redirect to the SDK page carrying the user's token. A failed step sends no
 * redirect and writes its message as the body. The auth_key list is changed on the shared settings
 * bean and restored afterwards.
 */
package com.welnora.customized.heu.sso;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welnora.customized.heu.StubTest;
import com.welnora.customized.heu.open.api.config.AuthenticationConstance;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;

class SSoControllerTest extends StubTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private AuthenticationConstance authenticationConstance;

    /**
     * A ticket that the stub's CAS gives the user for this app's /sso/.
     */
    private static String ticket(String user) throws Exception {
        // The service must equal the URL MockMvc reports for /sso/, since SSOServiceImpl sends the
        // request URL as the service when validating; the ticket is read from the Location header
        // of the stub's redirect.
        String location = stub("/cas/login?service=http://localhost/sso/&username=" + user).headers().firstValue("Location").orElseThrow();
        // Everything after "ticket=" is taken as the ticket, so this relies on it being the last
        // parameter in the Location.
        return location.substring(location.indexOf("ticket=") + "ticket=".length());
    }

    @Test
    void ticketRedirectsToSdkWithTheUsersToken() throws Exception {
        String url = mockMvc.perform(get("/sso/").param("ticket", ticket("alice")))
                .andExpect(status().isFound()).andReturn().getResponse().getRedirectedUrl();

        assertTrue(url.startsWith(authenticationConstance.getUrl() + "?token="));
        assertTrue(stub(url.substring(("https://" + HOST).length())).body().contains("alice"));
    }

    @Test
    void failedCheckWritesItsMessage() throws Exception {
        // With no ticket, the check's message is written as the body and no redirect is sent.
        mockMvc.perform(get("/sso/")).andExpect(redirectedUrl(null)).andExpect(content().string("no CAS ticket"));

        String ticket = ticket("alice");
        mockMvc.perform(get("/sso/").param("ticket", ticket)).andExpect(status().isFound());
        // A reused ticket fails, because the stub's CAS accepts each ticket once, and its failure
        // text becomes the body.
        mockMvc.perform(get("/sso/").param("ticket", ticket))
                .andExpect(redirectedUrl(null)).andExpect(content().string("ticket " + ticket + " not recognized"));
    }

    @Test
    void authKeysAreTriedInOrder() throws Exception {
        List<String> keys = authenticationConstance.getAuthKey();
        try {
            // With only "email" the login fails, and the body names the value that was tried.
            authenticationConstance.setAuthKey(List.of("email"));
            mockMvc.perform(get("/sso/").param("ticket", ticket("alice")))
                    .andExpect(redirectedUrl(null)).andExpect(content().string("openapi auth login err, value:=alice"));

            authenticationConstance.setAuthKey(List.of("email", "username"));
            // Adding "username" after "email" succeeds, which shows the next key is tried when one
            // fails.
            mockMvc.perform(get("/sso/").param("ticket", ticket("alice"))).andExpect(status().isFound());
        } finally {
            // Restores the configured keys so other tests in the shared context see the original
            // list.
            authenticationConstance.setAuthKey(keys);
        }
    }
}
