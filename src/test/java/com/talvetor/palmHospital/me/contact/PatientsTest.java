/*
 * Tests the patients screen of a logged-in account that starts with two patients, the account
 * holder first. Tests drive the screens and answer alert dialogs found by their message. They then
 * compare toasts, the request bodies BackendServer recorded, and the patient list read from
 * IGuahaoServerStub through RoboGuice. Some tests call the stub directly to set up accounts and
 * patients without the UI. Results of finished screens are handed back with returnTo, after which
 * the list is reread through rows().
 */
package com.talvetor.palmHospital.me.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.personalCenter.BaseContactListFragment;
import com.talvetor.palmHospital.personalCenter.ContactChooseActivity;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import standin.StartApp;
import standin.backend.BackendServer;

/** Me → "my patients": the list, adding one, opening one to set it default / change its mobile / delete it, deleting by long press; the checks; the patient chooser's result. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    /**
     * Used again by tests that log in as another account or open the chooser from Home.
     */
    private HomeActivity home;
    private ContactsManageActivity manage;

    @Before
    public void setUp() {
        StartApp.startServers();
        home = StartApp.home();
        assertTrue(StartApp.logIn("13800138000", "abc12345"));
        Activity me = StartApp.clickAndOpen(home, R.id.btnMe);
        StartApp.settle(200);
        manage = StartApp.clickAndOpen(me, R.id.my_patient_layout);
        // Waits up to 10000 ms for both rows, the first carrying its card number.
        assertTrue(StartApp.settleUntil(() -> rows().size() == 2 && rows().get(0).contains("HP10000001"), 10000));
    }

    @Test
    public void listThenAddAPatient() {
        assertTrue(rows().get(0).contains("林晓红"));
        // The mobile is shown masked in the list.
        assertTrue(rows().get(0).contains("138****8000"));
        assertTrue(rows().get(1).contains("周美华"));
        // The second patient has no card, so its row shows the status text instead.
        assertTrue(rows().get(1).contains("待完善"));

        AddContactActivity add = openAdd();
        fill(add, "王丽", "310110198811201269", "13700137004");
        // Sex is filled in without being chosen, once the fields are typed.
        assertEquals("女", ((TextView) add.findViewById(R.id.sex)).getText().toString());
        add.findViewById(R.id.tijiao).performClick();
        dialog("就诊人信息一经填写，姓名和身份证号码无法修改请确认填写是否正确.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toCard = StartApp.waitForNextActivity(add, 5000);
        assertEquals(AddPatientCardActivity.class.getName(), toCard.getComponent().getClassName());
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        JSONObject sent = BackendServer.lastRequest("/patient/add.json");
        assertEquals("王丽", sent.optString("name"));
        // isDefault is 0 because the account already has patients; in the new-account test it is
        // 1.
        assertEquals(0, sent.optInt("isDefault"));

        AddPatientCardActivity card = StartApp.open(toCard);
        // Skipping the card closes the card screen at once.
        card.findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(card.isFinishing());
        returnTo(add);
        assertTrue(StartApp.settleUntil(() -> rows().size() == 3, 10000));
        assertTrue(rows().get(2).contains("王丽"));
        assertTrue(rows().get(2).contains("待完善"));
    }

    @Test
    public void openAPatientSetItDefaultChangeItsMobileAndDeleteIt() throws Exception {
        UpdateContactActivity detail = openRow(1);
        assertTrue(StartApp.settleUntil(() -> "310101196203082029".equals(text(detail, R.id.cardNo)), 5000));
        assertEquals("13900139000", text(detail, R.id.phone));
        // Setting the default hides the button and moves the default flag on the backend from the
        // account holder to this patient.
        detail.findViewById(R.id.set_default_contact).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("设置成功"), 5000));
        assertEquals(View.GONE, detail.findViewById(R.id.set_default_contact).getVisibility());
        assertTrue(patient("周美华").isDefaultContact());
        assertFalse(patient("林晓红").isDefaultContact());

        UpdateContactDetailActivity mobile = StartApp.clickAndOpen(detail, R.id.phone_layout);
        ((TextView) mobile.findViewById(R.id.txt_mobile)).setText("13900139001");
        mobile.findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(StartApp.settleUntil(mobile::isFinishing, 5000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900139001", patient("周美华").getMobile());

        detail.findViewById(R.id.actionbar_next_step).performClick();
        // In this dialog the negative button is the one that goes on with deletion.
        dialog("每个账号每月删除就诊人操作是有数量限制的,请确认是否需要删除.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(StartApp.settleUntil(detail::isFinishing, 5000));
        assertNull(patient("周美华"));
        // The detail screen's result makes the list reload, leaving one row.
        returnTo(detail);
        assertTrue(StartApp.settleUntil(() -> rows().size() == 1, 10000));
    }

    @Test
    public void longPressDeletesAPatientButTheServerKeepsTheAccountHolder() throws Exception {
        // The long-press listener is called directly with the laid-out row and its position;
        // position 0 is the account holder.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, 0);
        dialog("每个账号每月删除就诊人操作是有数量限制的,请确认是否需要删除.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The backend refuses to delete the account holder, who stays in the list.
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("不能删除本人"), 5000));
        assertNotNull(patient("林晓红"));

        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(1), 1, 1);
        dialog("每个账号每月删除就诊人操作是有数量限制的,请确认是否需要删除.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String deleted = manage.getString(R.string.person_center_contact_detele_succeed);
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast(deleted) && rows().size() == 1, 10000));
        assertNull(patient("周美华"));
    }

    @Test
    public void theAddFormIsCheckedThenTheServerRefusesADuplicate() {
        AddContactActivity add = openAdd();
        // Each row holds a name, ID number, mobile and the expected toast; the cases cover the
        // name, ID and mobile checks, and none of them reaches the backend.
        String[][] cases = {{"王丽", "3101101988112012X9", "13700137004", add.getString(R.string.person_center_cardid_format_error)},
                {"", "310110198811201269", "13700137004", add.getString(R.string.person_center_name_nunull)},
                {"Wang", "310110198811201269", "13700137004", add.getString(R.string.person_center_name_chinese)},
                {"王丽", "", "13700137004", add.getString(R.string.person_center_cardid_notnull)},
                {"王丽", "31011019881120", "13700137004", add.getString(R.string.person_center_cardid_format_error)},
                {"王丽", "310110198811201269", "137001370", add.getString(R.string.person_center_phonenum_format_error)}};
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2]);
            add.findViewById(R.id.tijiao).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        fill(add, "王丽", "310110198811201269", "13700137004");
        ((TextView) add.findViewById(R.id.age)).setText("151");
        add.findViewById(R.id.tijiao).performClick();
        assertEquals("年龄输入有误", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastRequest("/patient/add.json"));

        ((TextView) add.findViewById(R.id.age)).setText("");
        fill(add, "周美华", "310101196203082029", "13900139000");
        add.findViewById(R.id.tijiao).performClick();
        dialog("就诊人信息一经填写，姓名和身份证号码无法修改请确认填写是否正确.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StartApp.settleUntil(() -> ShadowToast.showedToast("该就诊人已存在"), 5000));
        assertFalse(add.isFinishing());
    }

    @Test
    public void detailEditsAreCheckedThenAnAgeChangeIsSaved() throws Exception {
        UpdateContactActivity detail = openRow(1);
        assertTrue(StartApp.settleUntil(() -> "13900139000".equals(text(detail, R.id.phone)), 5000));
        // The current age, used below both as the unchanged value and as the base of the saved
        // change.
        String age = text(detail, R.id.age);
        UpdateContactDetailActivity sex = StartApp.clickAndOpen(detail, R.id.sex_layout);
        sex.findViewById(R.id.actionbar_next_step).performClick();
        assertEquals("性别没有改变", ShadowToast.getTextOfLatestToast());
        UpdateContactDetailActivity mobile = StartApp.clickAndOpen(detail, R.id.phone_layout);
        // Each pair is a typed mobile and the expected toast: the unchanged number, then a
        // 10-digit one.
        String[][] mobiles = {{"13900139000", "手机未修改！"}, {"1390013900", "输入的手机号有误！"}};
        for (String[] c : mobiles) {
            ((TextView) mobile.findViewById(R.id.txt_mobile)).setText(c[0]);
            mobile.findViewById(R.id.actionbar_next_step).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        UpdateContactDetailActivity ageEdit = StartApp.clickAndOpen(detail, R.id.age_layout);
        // Unchanged, out-of-range and non-numeric ages are refused; after all three, no update
        // request may have been sent.
        String[][] ages = {{age, "年龄未修改！"}, {"151", "输入的年龄有误！"}, {"六十", "输入的年龄有误！"}};
        for (String[] c : ages) {
            ((TextView) ageEdit.findViewById(R.id.txt_age)).setText(c[0]);
            ageEdit.findViewById(R.id.actionbar_next_step).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(BackendServer.lastRequest("/patient/update.json"));

        // For example, a shown age of 60 is saved as "62".
        String older = String.valueOf(Integer.parseInt(age) + 2);
        ((TextView) ageEdit.findViewById(R.id.txt_age)).setText(older);
        ageEdit.findViewById(R.id.actionbar_next_step).performClick();
        assertTrue(StartApp.settleUntil(ageEdit::isFinishing, 5000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(older, patient("周美华").getAge());
    }

    @Test
    public void sixPatientsAreTheMostThatCanBeAdded() throws Exception {
        // Adds four patients through the stub, bypassing the form, to reach 2 + 4 = 6.
        IGuahaoServerStub stub = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IGuahaoServerStub.class);
        String[] ids = {"310101199001011234", "110101198001010010", "110101198502020022", "110101197003030037"};
        for (int i = 0; i < ids.length; i++) {
            ContactEntity c = new ContactEntity();
            c.setName("李" + "一二三四".charAt(i));
            c.setCardNo(ids[i]);
            c.setMobile("1370013700" + i);
            c.setAge("30");
            stub.addContact(c);
        }
        BaseContactListFragment fragment = (BaseContactListFragment) manage.getSupportFragmentManager().findFragmentByTag("contact");
        // The stub calls don't touch the screen, so the fragment tagged "contact" is told to
        // reload.
        fragment.refresh();
        assertTrue(StartApp.settleUntil(() -> rows().size() == 6, 10000));
        // At six patients the screen shows the limit hint and hides the add button.
        assertEquals("已添加6位就诊人，无法继续添加。", text(manage, R.id.addedContactHint));
        assertEquals(View.GONE, manage.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_next_step).getVisibility());
    }

    @Test
    public void theFirstPatientOfANewAccountIsSavedAsTheDefault() throws Exception {
        IGuahaoServerStub stub = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IGuahaoServerStub.class);
        // Registers a new account through the stub with the code the backend issued for type 1,
        // then logs in with it.
        stub.getCheckCode("13700137005", 1);
        stub.register("13700137005", "abc12345", BackendServer.lastSmsCode("13700137005"));
        assertTrue(StartApp.logIn("13700137005", "abc12345"));
        Activity me = StartApp.clickAndOpen(home, R.id.btnMe);
        StartApp.settle(200);
        manage = StartApp.clickAndOpen(me, R.id.my_patient_layout);
        // The new account has no patients yet, so the empty notice shows.
        StartApp.settle(300);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.noContact).getVisibility());

        AddContactActivity add = openAdd();
        // The set-default option is hidden for the first patient, and its request must carry
        // isDefault 1.
        assertEquals(View.GONE, add.findViewById(R.id.set_default_layout2).getVisibility());
        fill(add, "王丽", "310110198811201269", "13700137005");
        add.findViewById(R.id.tijiao).performClick();
        dialog("就诊人信息一经填写，姓名和身份证号码无法修改请确认填写是否正确.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StartApp.settleUntil(add::isFinishing, 5000));
        assertEquals(1, BackendServer.lastRequest("/patient/add.json").optInt("isDefault"));
        assertTrue(patient("王丽").isDefaultContact());
    }

    @Test
    public void thePatientChooserReturnsTheTappedPatientsMobile() throws Exception {
        IGuahaoServerStub stub = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IGuahaoServerStub.class);
        // Verifies the second patient's mobile with the issued code before the chooser opens.
        stub.getCheckCodeForContact("13900139000");
        stub.verifyCheckCodeForContactByMobile(patient("周美华").getId(), BackendServer.lastSmsCode("13900139000"), "13900139000");
        ContactChooseActivity chooser = StartApp.open(new Intents.Builder(home, ContactChooseActivity.class).isChoosePatient(true).toIntent());
        ListView contacts = (ListView) chooser.findViewById(android.R.id.list);
        assertTrue(StartApp.settleUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2, 5000));
        // Tapping position 1 finishes the chooser with that patient and its mobile as result
        // extras.
        shadowOf(contacts).performItemClick(1);
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("周美华", ((ContactEntity) result.getSerializableExtra(Intents.EXTRA_CONTACT_ENTITY)).getName());
        assertEquals("13900139000", result.getStringExtra(Intents.EXTRA_MOBILE));
    }

    // ------------------------------------------------------------------ steps

    private AddContactActivity openAdd() {
        // The add button sits in the action bar; 3000 ms covers the start of the add screen.
        manage.findViewById(R.id.actionbar_next_step).performClick();
        Intent next = StartApp.waitForNextActivity(manage, 3000);
        assertNotNull(next);
        return StartApp.open(next);
    }

    private UpdateContactActivity openRow(int position) {
        // Taps the laid-out child at that position, passing the position as the id too.
        list().performItemClick(list().getChildAt(position), position, position);
        Intent next = StartApp.waitForNextActivity(manage, 3000);
        return StartApp.open(next);
    }

    /** Hands the closed screen's result back to the patients screen, as Android does when it comes back. */
    private void returnTo(Activity closed) {
        // Peeking leaves the intent in the queue; it must be the one manage started for
        // receiveResult to reach it.
        Intent started = shadowOf(manage).peekNextStartedActivityForResult().intent;
        shadowOf(manage).receiveResult(started, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    private static void fill(Activity add, String name, String idNo, String mobile) {
        ((TextView) add.findViewById(R.id.name)).setText(name);
        ((TextView) add.findViewById(R.id.cardNo)).setText(idNo);
        ((TextView) add.findViewById(R.id.phone)).setText(mobile);
    }

    private ListView list() {
        ListView l = (ListView) manage.findViewById(android.R.id.list);
        // Layout makes the rows exist as children, which getChildAt and performItemClick need.
        l.measure(0, 0);
        l.layout(0, 0, 480, 2000);
        return l;
    }

    /** The texts of each row of the patients list. */
    private List<String> rows() {
        // Each row is rebuilt from the adapter and reduced to its visible non-empty texts, joined
        // by spaces in depth-first order.
        List<String> out = new ArrayList<>();
        ListView l = list();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is GONE or INVISIBLE is skipped with its whole subtree, so hidden labels
        // don't count.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ContactEntity patient(String name) throws Exception {
        // Reads the backend's current list through the stub; it returns null when no patient has
        // that name, which is how deletion is checked.
        IGuahaoServerStub stub = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IGuahaoServerStub.class);
        for (ContactEntity c : stub.getContactList()) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    /** The shown alert dialog with that message. */
    static AlertDialog dialog(String message) {
        // Package-visible so PatientCardsTest can use it; polls the shown dialogs for up to 5000
        // ms and fails with the message when none matches.
        AlertDialog[] found = new AlertDialog[1];
        StartApp.settleUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null
                        && message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        }, 5000);
        assertNotNull("no dialog " + message, found[0]);
        return found[0];
    }
}
