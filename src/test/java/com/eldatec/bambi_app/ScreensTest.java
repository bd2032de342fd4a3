package com.eldatec.bambi_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.eldatec.bambi_app.model.Order_db;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class ScreensTest extends Host {
    private static final Map<String, int[]> VIEWS = new HashMap<>();

    static {
        String c = "controller.";
        VIEWS.put(c + "Get_code_act", new int[] {R.id.label_email, R.id.ppass, R.id.btn_email, R.id.progress});
        VIEWS.put(c + "Sign_in", new int[] {R.id.slideView2, R.id.viewslide, R.id.lupaku, R.id.sign_email,
                R.id.sign_pass, R.id.prgsign, R.id.btnsign});
        VIEWS.put("ReloadPage", new int[] {R.id.reload});
        VIEWS.put(c + "Confirm", new int[] {R.id.newpass, R.id.conpass, R.id.btnconf});
        VIEWS.put(c + "Menu_utama", new int[] {R.id.order1, R.id.iconpoin, R.id.promoku, R.id.histo, R.id.huta,
                R.id.newsa});
        VIEWS.put(c + "Category", new int[] {R.id.list_cat, R.id.pb_cat, R.id.dcatname});
        VIEWS.put(c + "Extend_category", new int[] {R.id.bambilin, R.id.bindexlin, R.id.benexlin, R.id.parlin,
                R.id.pb_cat2});
        VIEWS.put(c + "Extend_promo", new int[] {R.id.promobalin, R.id.promobilin, R.id.promobelin,
                R.id.proparlin, R.id.pb_cat2});
        VIEWS.put(c + "Category_order", new int[] {R.id.list_order, R.id.Totalbeli, R.id.btn_review,
                R.id.pb_order});
        VIEWS.put(c + "Confirm_order", new int[] {R.id.cbtn_edit, R.id.cbtn_ok, R.id.cbtn_can, R.id.Totalbeli,
                R.id.linreview, R.id.cust_id, R.id.o_alamat, R.id.o_sodate, R.id.o_shipdate, R.id.o_duedate,
                R.id.calheader});
        VIEWS.put(c + "Order_detil", new int[] {R.id.btn_detail, R.id.btn_next, R.id.o_listv, R.id.dtotal});
        VIEWS.put(c + "Pilih_barang", new int[] {R.id.listViewbarang2, R.id.autolistbar, R.id.btncari,
                R.id.pb_plhbar});
        VIEWS.put(c + "Order_header", new int[] {R.id.cust_id, R.id.o_alamat, R.id.o_sodate, R.id.o_shipdate,
                R.id.o_duedate, R.id.btn_header, R.id.calheader});
        VIEWS.put(c + "Lihatweb", new int[] {R.id.webgraf});
        VIEWS.put("Lihat_menu", new int[] {R.id.webmenu});
        VIEWS.put("Lupaaku", new int[] {R.id.weblupa});
        VIEWS.put("Lihat_News", new int[] {R.id.webnews});
        VIEWS.put("Lihat_Tagihan", new int[] {R.id.webinv});
        VIEWS.put("Lihat_history", new int[] {R.id.webhis});
        VIEWS.put("OrderWeb", new int[] {R.id.weborder});
        VIEWS.put("PromoWeb", new int[] {R.id.webpromo});
    }

    @Test
    public void everyDeclaredScreenOpensWithItsViews() throws Exception {
        ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.eldatec.bambi_app", PackageManager.GET_ACTIVITIES).activities;
        assertEquals(VIEWS.size(), declared.length);
        // Confirm_order is only opened with a saved order: give it one.
        Order_db db = new Order_db(RuntimeEnvironment.getApplication());
        ContentValues line = new ContentValues();
        line.put("hcode", db.insert(new ContentValues()));
        line.put("partId", "BK001");
        db.dinsert(line);
        App.setId_header(line.getAsInteger("hcode"));
        for (ActivityInfo info : declared) {
            int[] ids = VIEWS.get(info.name.substring("com.eldatec.bambi_app.".length()));
            assertNotNull(info.name, ids);
            Intent intent = new Intent().putExtra("id_cat", 11).putExtra("idHeader", 1);
            Activity screen = open(Class.forName(info.name).asSubclass(Activity.class), intent);
            for (int id : ids) {
                assertNotNull(info.name + " " + screen.getResources().getResourceEntryName(id),
                        screen.findViewById(id));
            }
        }
    }
}
