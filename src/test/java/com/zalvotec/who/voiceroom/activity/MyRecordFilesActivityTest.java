package com.zalvotec.who.voiceroom.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** V12: my recordings page lists all my recordings (/v3/liveroom/record/getRecordListByCategoryId) and, on the categories tab, my categories (/v3/liveroom/record/getUserRecordCategoryList). */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class MyRecordFilesActivityTest {

    @Test
    public void listsMyRecordingsAndCategories() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/v3/liveroom/record/getRecordListByCategoryId", "{\"list\":[{\"id\":11,\"uid\":\"1001\",\"name\":\"Evening show\","
                    + "\"url\":\"http://127.0.0.1/r11.aac\",\"seconds\":120,\"state\":1,\"createTime\":1700000000}]}");
            hosts.api.answer("/v3/liveroom/record/getUserRecordCategoryList", "{\"list\":[{\"id\":5,\"categoryName\":\"Talks\",\"count\":3}]}");
            MyRecordFilesActivity page = Robolectric.buildActivity(MyRecordFilesActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyRecordFilesActivity.class).putExtra("type", 1)).setup().get();
            AppRun.await("my recording listed", () -> AppRun.texts(page.getWindow().getDecorView()).contains("Evening show"));
            assertEquals("-1", hosts.api.lastRequest("/v3/liveroom/record/getRecordListByCategoryId").field("categoryId"));
            assertEquals("1", hosts.api.lastRequest("/v3/liveroom/record/getRecordListByCategoryId").field("page"));
            page.findViewById(R.id.category_files_tv).performClick();
            AppRun.await("my categories asked", () -> hosts.api.lastRequest("/v3/liveroom/record/getUserRecordCategoryList") != null);
            AppRun.await("my category listed", () -> AppRun.texts(page.getWindow().getDecorView()).contains("Talks"));
        }
    }
}
