/*
 * Tests for the ordering flow against ServiceStub data. They cover category lists, the
 * per-category order screen, reviewing and sending an order, picking items one at a time in
 * Order_detil and Pilih_barang, and editing the order header. Every test starts with the email
 * saved. Lines and headers are checked in Order_db through a fresh instance from db(), while App's
 * header id and running total carry the open order from screen to screen. Helpers wait for list
 * rows and progress bars because the screens fill from Volley answers, and they drive dialogs
 * through the latest dialog Robolectric recorded.
 */
package com.eldatec.bambi_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldatec.bambi_app.adapter.List_order_barang;
import com.eldatec.bambi_app.controller.Category;
import com.eldatec.bambi_app.controller.Category_order;
import com.eldatec.bambi_app.controller.Confirm_order;
import com.eldatec.bambi_app.controller.Extend_category;
import com.eldatec.bambi_app.controller.Extend_promo;
import com.eldatec.bambi_app.controller.Menu_utama;
import com.eldatec.bambi_app.controller.Order_detil;
import com.eldatec.bambi_app.controller.Order_header;
import com.eldatec.bambi_app.controller.Pilih_barang;
import com.eldatec.bambi_app.model.Order_db;
import com.eldatec.bambi_app.model.add_barang;
import com.eldatec.bambi_app.model.order_barang;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class OrderTest extends Host {
    /**
     * Same account as AccountTest, saved before each test.
     */
    static final String EMAIL = "toko.maju@example.com";

    @Before
    public void signedIn() {
        // Saved as a successful sign-in would leave it; the sent order carries this email.
        saveEmail(EMAIL);
    }

    /**
     * Looks up from the decor view so the View overload below can serve screens and list rows
     * alike.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has laid out the row. getChildAt counts the rows on screen, not adapter
     * positions, so this assumes the row is visible.
     */
    static View row(ListView list, int position) {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /**
     * Joins the dcatname of every child, each followed by a semicolon. For example, " Biskuit;
     * Wafer;" means two children, each text starting with a space.
     */
    static String names(ViewGroup group) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) b.append(text(group.getChildAt(i), R.id.dcatname)).append(';');
        return b.toString();
    }

    /**
     * A new Order_db on the application context, reading and writing the same database the screens
     * use.
     */
    static Order_db db() {
        return new Order_db(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the order screen for one category through the id_cat extra and waits until pb_order is
     * gone, which the tests treat as the items having loaded.
     */
    static Category_order categoryOrder(int idCat) {
        Category_order screen = open(Category_order.class, new Intent().putExtra("id_cat", idCat));
        waitFor(() -> screen.findViewById(R.id.pb_order).getVisibility() == View.GONE);
        return screen;
    }

    /** Two of BK001 (12,500 each) ordered in category 11, and Confirm_order opened by Review. */
    static Confirm_order reviewedOrder() {
        // Two taps on the first row's add button give quantity 2. Review saves the line and starts
        // Confirm_order, whose customer field fills once the service answers.
        Category_order order = categoryOrder(11);
        ListView list = order.findViewById(R.id.list_order);
        row(list, 0).findViewById(R.id.btntam).performClick();
        row(list, 0).findViewById(R.id.btntam).performClick();
        order.findViewById(R.id.btn_review).performClick();
        Confirm_order confirm = follow(order, Confirm_order.class);
        waitFor(() -> text(confirm, R.id.cust_id).length() > 0);
        return confirm;
    }

    /**
     * Today plus the given days, in the dd/MM/yyyy form the screens show; date(30) is the default
     * due date.
     */
    static String date(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /**
     * month is zero-based as in Calendar, so pickDate(2027, 0, 28) picks 28/01/2027. The looper
     * idle lets any work the positive button posted run.
     */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryListsRegularCategoriesAndOpensTheTappedOne() {
        Category screen = open(Category.class);
        ListView list = screen.findViewById(R.id.list_cat);
        // The service returns four regular categories; the name shown keeps a leading space.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(" Permen", text(row(list, 2), R.id.dcatname));

        // Tapping position 2 passes that category's id, 21, as the id_cat extra.
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(21, follow(screen, Category_order.class).getIntent().getIntExtra("id_cat", 0));
    }

    @Test
    public void extendScreensGroupCategoriesRestoreTheOrderAndOpenTheTappedOne() {
        // A saved header for this email. Opening Extend_category loads its id and rtotal into App,
        // restoring the open order.
        ContentValues header = new ContentValues();
        header.put("cnama", EMAIL);
        header.put("rtotal", 25000);
        long id = db().insert(header);

        Extend_category regular = open(Extend_category.class);
        assertEquals(id, App.getId_header());
        assertEquals(25000, App.getRetotal(), 0);
        // Categories are spread over three containers: two in bambilin and one each in bindexlin
        // and benexlin.
        ViewGroup bambi = regular.findViewById(R.id.bambilin);
        waitFor(() -> bambi.getChildCount() > 0);
        assertEquals(" Biskuit; Wafer;", names(bambi));
        assertEquals(" Permen;", names(regular.findViewById(R.id.bindexlin)));
        assertEquals(" Minuman;", names(regular.findViewById(R.id.benexlin)));
        // The regular screen finishes when a category is tapped; the promo screen below stays open
        // after its tap.
        bambi.getChildAt(1).performClick();
        assertTrue(regular.isFinishing());
        assertEquals(12, follow(regular, Category_order.class).getIntent().getIntExtra("id_cat", 0));

        Extend_promo promo = open(Extend_promo.class);
        ViewGroup promoBambi = promo.findViewById(R.id.promobalin);
        waitFor(() -> promoBambi.getChildCount() > 0);
        assertEquals(" Paket Hemat Biskuit;", names(promoBambi));
        assertEquals(" Promo Permen;", names(promo.findViewById(R.id.promobilin)));
        assertEquals(" Promo Minuman;", names(promo.findViewById(R.id.promobelin)));
        promoBambi.getChildAt(0).performClick();
        assertFalse(promo.isFinishing());
        // The promo category tapped has id 41.
        assertEquals(41, follow(promo, Category_order.class).getIntent().getIntExtra("id_cat", 0));
    }

    @Test
    public void categoryOrderCountsSavesOnReviewAndBackAndShowsSavedQuantities() {
        Category_order order = categoryOrder(11);
        ListView list = order.findViewById(R.id.list_order);
        // Category 11 holds two items.
        assertEquals(2, list.getAdapter().getCount());
        // Review with nothing ordered only shows a toast and keeps the screen open.
        order.findViewById(R.id.btn_review).performClick();
        assertEquals("Silahkan Input Order Anda", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());

        View kelapa = row(list, 0), susu = row(list, 1);
        kelapa.findViewById(R.id.btntam).performClick();
        kelapa.findViewById(R.id.btntam).performClick();
        susu.findViewById(R.id.btntam).performClick();
        // Two of BK001 at 12,500 give 25,000, and adding one of the second item gives 34,800, so
        // that item costs 9,800. One minus tap takes it back to 0 and the total back to 25,000.
        assertEquals(" Rp. 34,800", text(order, R.id.Totalbeli));
        susu.findViewById(R.id.btnmin).performClick();
        assertEquals(" Rp. 25,000", text(order, R.id.Totalbeli));
        assertEquals("0", text(susu, R.id.dqty));
        // Review stores only the lines above zero, so one row holds BK001 with quantity 2.
        order.findViewById(R.id.btn_review).performClick();
        follow(order, Confirm_order.class);

        List<Map<String, String>> lines = db().getdshow("11");
        assertEquals(1, lines.size());
        assertEquals("BK001", lines.get(0).get("partId"));
        assertEquals("2", lines.get(0).get("dqty"));

        // Reopening the category shows the saved quantity and total read from the database.
        Category_order again = categoryOrder(11);
        View saved = row(again.findViewById(R.id.list_order), 0);
        assertEquals("2", text(saved, R.id.dqty));
        assertEquals(" Rp. 25,000", text(again, R.id.Totalbeli));
        // Two minus taps take BK001 to 0. Back saves as Review does, so the line is removed and
        // the header total is read back as 0.
        saved.findViewById(R.id.btnmin).performClick();
        saved.findViewById(R.id.btnmin).performClick();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertTrue(db().getdshow("11").isEmpty());
        assertEquals("0", db().getHorder2(App.getId_header()).get("rtotal"));
    }

    @Test
    public void reopenedCategoryUpdatesSavedPartsInsertsNewOnesAndKeepsOneBroughtBackFromZero() {
        // Starts from a saved order of two BK001, then reopens category 11.
        reviewedOrder();
        Category_order again = categoryOrder(11);
        ListView list = again.findViewById(R.id.list_order);
        List_order_barang adapter = (List_order_barang) list.getAdapter();
        View kelapa = row(list, 0), susu = row(list, 1);
        // Two minus taps take the saved row to 0. getView rebinds the row from the adapter, so the
        // text shown reflects its data.
        kelapa.findViewById(R.id.btnmin).performClick();
        kelapa.findViewById(R.id.btnmin).performClick();
        adapter.getView(0, kelapa, list);
        assertEquals("0", text(kelapa, R.id.dqty));
        // A plus tap brings the saved part back to 1. It stays a single entry in the adapter's
        // update list rather than becoming a new insert.
        kelapa.findViewById(R.id.btntam).performClick();
        adapter.getView(0, kelapa, list);
        assertEquals("1", text(kelapa, R.id.dqty));
        assertEquals(1, adapter.getUpdate().size());
        // Binding position 1 into the same recycled view must show that item's own 0, not BK001's
        // leftover 1. Position 0 is then bound back so the row acts on BK001 again.
        adapter.getView(1, kelapa, list);
        assertEquals("0", text(kelapa, R.id.dqty));
        adapter.getView(0, kelapa, list);
        susu.findViewById(R.id.btntam).performClick();
        // One BK001 at 12,500 plus one of the second item at 9,800 gives 22,300.
        assertEquals(" Rp. 22,300", text(again, R.id.Totalbeli));
        again.findViewById(R.id.btn_review).performClick();

        // Review updated BK001 to 1 and inserted BK002 with 1, in that order, and the header total
        // is 22300.
        List<Map<String, String>> lines = db().getdshow("11");
        assertEquals(2, lines.size());
        assertEquals("BK001", lines.get(0).get("partId"));
        assertEquals("1", lines.get(0).get("dqty"));
        assertEquals("BK002", lines.get(1).get("partId"));
        assertEquals("1", lines.get(1).get("dqty"));
        assertEquals("22300", db().getHorder2(App.getId_header()).get("rtotal"));
    }

    @Test
    public void confirmOrderShowsLinesAndCustomerAndSendsTheOrder() {
        // The customer's name and address come from the service for the saved email. The order and
        // ship dates default to today and the due date to 30 days later.
        Confirm_order confirm = reviewedOrder();
        assertEquals("Toko Maju Jaya", text(confirm, R.id.cust_id));
        assertEquals("Jl. Merdeka 10, Bandung", text(confirm, R.id.o_alamat));
        assertEquals(date(0), text(confirm, R.id.o_sodate));
        assertEquals(date(0), text(confirm, R.id.o_shipdate));
        assertEquals(date(30), text(confirm, R.id.o_duedate));
        // One view per ordered part, showing its quantity together with its unit.
        ViewGroup lines = confirm.findViewById(R.id.linreview);
        assertEquals(1, lines.getChildCount());
        assertEquals("Biskuit Kelapa 200g", text(lines.getChildAt(0), R.id.cdname));
        assertEquals("2 Dus", text(lines.getChildAt(0), R.id.cdqty));
        assertEquals(" Rp. 25,000,-", text(confirm, R.id.Totalbeli));

        confirm.findViewById(R.id.calheader).performClick();
        // Picking a ship date of 28/01/2027 moves the due date to 30 days after it, 27/02/2027.
        pickDate(2027, 0, 28);
        assertEquals("28/01/2027", text(confirm, R.id.o_shipdate));
        assertEquals("27/02/2027", text(confirm, R.id.o_duedate));

        // OK posts the order. Once the service answers, the screen shows the order number it
        // returned, resets App's total to 0 and starts Extend_category.
        confirm.findViewById(R.id.cbtn_ok).performClick();
        waitFor(confirm::isFinishing);
        assertEquals("Order SO-1001 telah diterima", ShadowToast.getTextOfLatestToast());
        assertEquals(0, App.getRetotal(), 0);
        // The service records each posted order: header reads back as a Jackson JsonNode and total
        // as a Double, and the due date picked above was sent.
        Map<String, Object> sent = service.orders().get(0);
        assertEquals(EMAIL, sent.get("email"));
        assertEquals("27/02/2027", ((JsonNode) sent.get("header")).path("duedate").asText());
        assertEquals(25000.0, sent.get("total"));
        follow(confirm, Extend_category.class);
    }

    @Test
    public void confirmOrderEditAndCancelGoWhereTheCodeSays() {
        Confirm_order edit = reviewedOrder();
        // Edit leads back to the category screens.
        edit.findViewById(R.id.cbtn_edit).performClick();
        follow(edit, Extend_category.class);

        // Opened with no order. Cancel finishes, resets the total, starts the menu and sends
        // nothing.
        Confirm_order cancel = open(Confirm_order.class);
        cancel.findViewById(R.id.cbtn_can).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(0, App.getRetotal(), 0);
        follow(cancel, Menu_utama.class);
        assertTrue(service.orders().isEmpty());
    }

    /**
     * Opens Pilih_barang from Order_detil and waits for its full list of eight items.
     */
    static Pilih_barang pilih(Order_detil detil) {
        detil.findViewById(R.id.btn_detail).performClick();
        Pilih_barang pilih = follow(detil, Pilih_barang.class);
        ListView list = pilih.findViewById(R.id.listViewbarang2);
        waitFor(() -> list.getAdapter().getCount() == 8);
        return pilih;
    }

    /** Asks for the given quantity of the item at the position; true when Pilih_barang took it. */
    static boolean order(Pilih_barang pilih, int position, String qty) {
        ((ListView) pilih.findViewById(R.id.listViewbarang2)).performItemClick(null, position, position);
        // Tapping an item opens a quantity dialog; the typed quantity is confirmed with dialogok.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.qtydialog);
        field.setText(qty);
        dialog.findViewById(R.id.dialogok).performClick();
        // The finished state decides what is expected: a screen that finished must show no error,
        // and one left open must show the error text.
        assertEquals(pilih.isFinishing() ? null : "Isikan Jumlah Dengan Benar", field.getError());
        return pilih.isFinishing();
    }

    static void pick(Order_detil detil, int position, String qty) {
        Pilih_barang pilih = pilih(detil);
        assertTrue(order(pilih, position, qty));
        // The two activities were built separately, so the result Pilih_barang set is passed to
        // Order_detil by hand, with the intent that started it as the request.
        shadowOf(detil).receiveResult(pilih.getIntent(), shadowOf(pilih).getResultCode(), shadowOf(pilih).getResultIntent());
    }

    /**
     * Taps a line of o_listv, types into jmledit and presses the given button: btn_edite to edit
     * or btn_editdel to delete.
     */
    static void editLine(Order_detil detil, int position, String qty, int button) {
        ((ListView) detil.findViewById(R.id.o_listv)).performItemClick(null, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.jmledit)).setText(qty);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void pilihBarangSearchesSuggestsAndTakesOnlyAQuantityAboveZero() {
        Order_detil detil = open(Order_detil.class);
        Pilih_barang pilih = pilih(detil);
        AutoCompleteTextView word = pilih.findViewById(R.id.autolistbar);
        // Typed text fetches suggestions from the service; two items match here.
        word.setText("permen");
        waitFor(() -> word.getAdapter().getCount() == 2);
        assertEquals("Permen Mint Hadiah Gelas", word.getAdapter().getItem(1));

        // Search narrows the list to the two matching items.
        pilih.findViewById(R.id.btncari).performClick();
        ListView list = pilih.findViewById(R.id.listViewbarang2);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Permen Mint", text(row(list, 0), R.id.partname));
        // Empty and 0 are refused. 3 is returned with RESULT_OK, as jml_brg, with the part as the
        // data_brg parcelable.
        assertFalse(order(pilih, 0, ""));
        assertFalse(order(pilih, 0, "0"));
        assertTrue(order(pilih, 0, "3"));
        assertEquals(Activity.RESULT_OK, shadowOf(pilih).getResultCode());
        assertEquals(3, shadowOf(pilih).getResultIntent().getIntExtra("jml_brg", 0));
        assertEquals("PM001", ((add_barang) shadowOf(pilih).getResultIntent().getParcelableExtra("data_brg")).getPartid());
    }

    @Test
    public void orderDetilMergesRepeatsEditsAndDeletesLinesAndConfirmOrderShowsThem() {
        Order_detil detil = open(Order_detil.class);
        // Two picks of position 3 merge into one line of 5, and position 6 adds a second line with
        // a discount of 4,500.
        pick(detil, 3, "3");
        pick(detil, 3, "2");
        pick(detil, 6, "1");
        ListView lines = detil.findViewById(R.id.o_listv);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals(" 5", text(row(lines, 0), R.id.or_qty));
        assertEquals(" Rp. 4,500", text(row(lines, 1), R.id.or_disc));
        assertEquals(" Rp. 100,500", text(detil, R.id.dtotal));

        editLine(detil, 0, "0", R.id.btn_edite);
        editLine(detil, 0, "4", R.id.btn_edite);
        assertEquals(" Rp. 85,500", text(detil, R.id.dtotal));
        // Deleting the second line leaves 4 × 15,000 = 60,000.
        editLine(detil, 1, "", R.id.btn_editdel);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals(" Rp. 60,000", text(detil, R.id.dtotal));

        // Next opens Confirm_order, which reads the lines back from the database.
        detil.findViewById(R.id.btn_next).performClick();
        Confirm_order confirm = follow(detil, Confirm_order.class);
        ViewGroup shown = confirm.findViewById(R.id.linreview);
        assertEquals(1, shown.getChildCount());
        assertEquals("Permen Mint", text(shown.getChildAt(0), R.id.cdname));
        assertEquals("4 Dus", text(shown.getChildAt(0), R.id.cdqty));
        assertEquals(" Rp. 60,000,-", text(confirm, R.id.Totalbeli));
        // getAllorder returns the order_barang rows for the header id that App holds.
        order_barang line = db().getAllorder(App.getId_header()).get(0);
        assertEquals("Permen Mint", line.getPartname());
        assertEquals(4, line.getQty());
        assertEquals(60000, line.getDamount(), 0);
    }

    @Test
    public void orderHeaderFillsFromTopThenTheSavedHeaderAndSavesIt() {
        // A saved header with name, address and dates but no due date.
        ContentValues saved = new ContentValues();
        saved.put("cnama", "Toko Maju Cabang 2");
        saved.put("alamat", "Jl. Asia Afrika 8");
        saved.put("sodate", "01/12/2026");
        saved.put("shipdate", "05/12/2026");
        int id = (int) db().insert(saved);

        // The screen shows the saved header named by the idHeader extra, with the due date 30 days
        // after the ship date: 05/12/2026 gives 04/01/2027.
        Order_header screen = open(Order_header.class, new Intent().putExtra("idHeader", id));
        waitFor(() -> text(screen, R.id.cust_id).length() > 0);
        assertEquals("Toko Maju Cabang 2", text(screen, R.id.cust_id));
        assertEquals("01/12/2026", text(screen, R.id.o_sodate));
        assertEquals("05/12/2026", text(screen, R.id.o_shipdate));
        assertEquals("04/01/2027", text(screen, R.id.o_duedate));

        screen.findViewById(R.id.calheader).performClick();
        // month 1 is February, so the ship date becomes 20/02/2027 and the due date 30 days later,
        // 22/03/2027.
        pickDate(2027, 1, 20);
        ((EditText) screen.findViewById(R.id.o_alamat)).setText("Jl. Braga 3");
        // Saving writes to the same row, not a new one, so id + 1 has no header.
        screen.findViewById(R.id.btn_header).performClick();
        assertEquals("insert sukses", ShadowToast.getTextOfLatestToast());
        Map<String, String> row = db().getHorder2(id);
        assertEquals("Jl. Braga 3", row.get("alamat"));
        assertEquals("20/02/2027", row.get("shipdate"));
        assertEquals("22/03/2027", row.get("duedate"));
        assertNull(db().getHorder2(id + 1));
    }

    @Test
    public void orderHeaderKeepsTheServersDatesForHeadersSavedWithoutThem() {
        // Two saved headers, one with every field empty and one with only a name. For both, the
        // screen shows today and 30 days on, so empty or missing saved dates do not replace the
        // service's.
        ContentValues blank = new ContentValues();
        for (String column : new String[] {"cnama", "alamat", "sodate", "shipdate", "duedate"}) blank.put(column, "");
        ContentValues bare = new ContentValues();
        bare.put("cnama", EMAIL);
        for (ContentValues saved : new ContentValues[] {blank, bare}) {
            Order_header screen = open(Order_header.class, new Intent().putExtra("idHeader", (int) db().insert(saved)));
            waitFor(() -> text(screen, R.id.o_shipdate).length() > 0);
            assertEquals(date(0), text(screen, R.id.o_shipdate));
            assertEquals(date(30), text(screen, R.id.o_duedate));
        }
    }
}
