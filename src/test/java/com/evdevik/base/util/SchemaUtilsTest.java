/*
 * The branches of SchemaUtils that the server's schema table links rest on, with a table stored as requestSchema
 * stores it: an appPage entry with per-platform targets becomes the page agreement for the android class, an appPage
 * entry with another target turns into that scheme, an h5 entry builds its address on its base with the link's
 * parameters, and a name that the table lacks stays as it is, without an address.
 */
package com.evdevik.base.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SchemaUtilsTest {

    /** A table entry as the server sends it: extMap is itself JSON text. */
    private static JSONObject entry(Object target, JSONObject extMap) throws Exception {
        return new JSONObject().put("target", target.toString()).put("extMap", extMap.toString()).put("rules", new JSONObject());
    }

    @Before
    public void storeTable() throws Exception {
        JSONArray pageParams = new JSONArray().put(new JSONObject().put("key", "id").put("value", "5").put("type", 0));
        SPUtils.setString("SCHEMAS", new JSONObject()
                .put("notice", entry(new JSONObject().put("android", "com.evdevik.user.activity.AboutActivity").put("ios", "About"),
                        new JSONObject().put("schemeType", "appPage").put("pageParam", pageParams.toString())))
                .put("moreTopics", entry("community", new JSONObject().put("schemeType", "appPage")))
                .put("edit", entry("/p/edit.html?id=[diaryId]",
                        new JSONObject().put("schemeType", "h5").put("Base_Api", "http://h.example")))
                .toString());
    }

    @Test
    public void appPageWithAnAndroidTargetBecomesThePageAgreementOfThatClass() {
        assertEquals("appPage", SchemaUtils.INSTANCE.formatSchema("notice"));
        HashMap<String, String> params = SchemaUtils.INSTANCE.formatExtParams(new HashMap<>(), "notice", "appPage");
        PageAgreement page = new Gson().fromJson(params.get("pageParam"), PageAgreement.class);
        assertEquals("com.evdevik.user.activity.AboutActivity", page.getPage());
        assertEquals(new PageParam("id", "5", ParamType.INT.ordinal()), page.getParams().get(0));
    }

    @Test
    public void appPageWithAnotherTargetTurnsIntoThatScheme() {
        assertEquals("community", SchemaUtils.INSTANCE.formatSchema("moreTopics"));
    }

    @Test
    public void h5EntryBuildsItsAddressOnItsBaseWithTheLinksParameters() {
        assertEquals("h5", SchemaUtils.INSTANCE.formatSchema("edit"));
        assertEquals("http://h.example/p/edit.html?id=7&diaryId=7", SchemaUtils.INSTANCE.formatUrl("edit?diaryId=7"));
    }

    @Test
    public void aNameTheTableLacksStaysItselfWithoutAnAddress() {
        assertEquals("diaryShare", SchemaUtils.INSTANCE.formatSchema("diaryShare"));
        HashMap<String, String> params = new HashMap<>();
        params.put("x", "1");
        assertEquals(params, SchemaUtils.INSTANCE.formatExtParams(new HashMap<>(params), "diaryShare", "diaryShare"));
        assertEquals("", SchemaUtils.INSTANCE.formatUrl("diaryShare?x=1"));
    }
}
