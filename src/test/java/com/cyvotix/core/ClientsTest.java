package com.cyvotix.core;

import com.cyvotix.Host;
import com.cyvotix.client.MovieClient;
import com.cyvotix.client.UserClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The clients against the stub server: refusals, paging and filtering, registration then sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> res, String key) {
        assertEquals(res.toString(), "0000", res.get("resCode"));
        return (List<Map<String, Object>>) res.get(key);
    }

    @Test
    public void pagingAndFilteringArriveAsAsked() throws Exception {
        Host.server();
        MovieClient movies = new MovieClient();
        Set<Object> seen = new HashSet<>();
        for (String page : new String[]{"1", "2"}) {
            List<Map<String, Object>> films = list(movies.getColumnFilter("u1", "", page, "3", "", "", "", ""), "movieList");
            assertEquals(3, films.size());
            for (Map<String, Object> f : films) assertTrue("pages do not overlap", seen.add(f.get("movieId")));
        }
        int all = list(movies.getColumnFilter("u1", "", "0", "50", "", "", "", ""), "movieList").size();
        int american = list(movies.getColumnFilter("u1", "", "0", "50", "", "美国", "", ""), "movieList").size();
        assertTrue(american + " of " + all, american > 1 && american < all);
        assertTrue(list(movies.searchMovieList(0, 10, "", "u1", "没有这部片"), "dataList").isEmpty());
    }

    @Test
    public void registrationThenSignInAndRefusals() throws Exception {
        Host.server();
        UserClient users = new UserClient();
        String userId = "" + users.userRegister("", "10000").get("userId");
        String phone = "13800000077";

        String picture = "" + users.getImageCode(userId).get("vCode");
        assertFalse("a wrong picture code is refused", "0000".equals(users.getSMS(userId, phone, "XXXX").get("resCode")));
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            assertEquals("0000", users.getSMS(userId, phone, picture).get("resCode"));
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(log.toString());
        assertTrue(log.toString(), m.find());
        assertEquals("短信验证码错误", users.userRegisterBind(userId, phone, "000000", picture).get("resMsg"));
        assertEquals("0000", users.userRegisterBind(userId, phone, m.group(1), picture).get("resCode"));
        assertEquals("a sign-in without the SMS code is refused", "短信验证码错误", users.userLogin(phone, "").get("resMsg"));
        Map<String, Object> login = users.userLogin(phone, m.group(1));
        assertEquals("0000", login.get("resCode"));
        assertEquals(phone, ((Map<?, ?>) login.get("userInfo")).get("userPhone"));
    }
}
