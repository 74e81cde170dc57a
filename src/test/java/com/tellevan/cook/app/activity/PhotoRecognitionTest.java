/*
 * Writes a solid-colour PNG into the Pictures folder, taps a recognition button on the home screen
 * and opens the result screen it starts; the colour picks which rows the server answers. From the
 * result screens the tests follow rows into detail and search screens, release or question
 * results, share them and report rubbish categories. They then read the saved backend rows back
 * through BmobQuery. The shared newest counter makes the file just written the one picked up, and
 * first waits for the asynchronous query callback.
 */
package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.RecognResultAdapter;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.CommonResultModel;
import com.tellevan.cook.app.model.QuestionLists;
import com.tellevan.cook.app.model.ResultLists;
import com.tellevan.cook.app.model.RubbishSearch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/** A picture from the gallery, recognised by the stand-in server, on the result screens. */
public class PhotoRecognitionTest extends AppTestBase {

    // Colours of recognition.json's buckets: the server answers that bucket's rows, best first.
    private static final int RED = Color.rgb(200, 40, 40);
    /**
     * BLACK picks the rubbish rows, whose first answer is 电池 with a score of 100.0%.
     */
    private static final int BLACK = Color.rgb(20, 20, 20);
    /**
     * Colours the plate picture, whose result colour and number the plate test checks.
     */
    private static final int PLATE_BLUE = Color.rgb(30, 70, 190);

    /**
     * Static, so it keeps rising across tests. Each call of newest() adds 10 s, so every file gets
     * a later modification time than all files before it, even when both are written in the same
     * millisecond.
     */
    private static long newest = System.currentTimeMillis();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aDishPictureListsItsDishesAndARowOpensItsDetail() throws Exception {
        // The returned file's path is what the first list item must carry.
        File picture = picture("dish.png", RED);
        RecognResultActivity result = recognise(R.id.recogn_dish_button, RecognResultActivity.class);
        assertEquals("菜品", text(result, R.id.result_textView));
        ListView list = result.findViewById(R.id.result_listview);
        // Item 0 is the user's own picture, not a recognition result: it is flagged as a native
        // image and its URL is the picture's file path.
        CommonResultModel original = (CommonResultModel) list.getAdapter().getItem(0);
        assertTrue(original.isIs_native_image());
        assertEquals(picture.getAbsolutePath(), original.getImage_url());
        // names skips that item, so these are positions 1 to 5, best match first.
        assertEquals(Arrays.asList("红烧肉", "番茄炒蛋", "回锅肉", "麻婆豆腐", "酱牛肉"), names(list));

        // A reused row shows the picture of its new result again.
        CommonResultModel unpictured = new CommonResultModel();
        unpictured.setSimilar_score("0.5");
        // The empty URL makes the first binding a row without a picture, so the reused view has
        // gone through that case before it shows the item at position 1.
        unpictured.setImage_url("");
        RecognResultAdapter reused = new RecognResultAdapter(result,
                new ArrayList<>(Arrays.asList(unpictured, (CommonResultModel) list.getAdapter().getItem(1))));
        View row = reused.getView(0, null, list);
        reused.getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_ImageView).getVisibility());

        // Position 2 is the second result, 番茄炒蛋, because position 0 holds the picture item.
        RecognResultDetailActivity detail = detail(result, list, 2);
        assertEquals("番茄炒蛋", text(detail, R.id.name_TextView));
        assertEquals("80.0%", text(detail, R.id.similar_TextView));
        assertEquals("86/100g", text(detail, R.id.calorie_TextView));
        click(detail, R.id.see_cook_btn);
        assertEquals("番茄炒蛋", started(detail, SearchCookByNameActivity.class)
                .getStringExtra("PREFERENCES_GLOBAL_COOK_KEYWORD"));
    }

    @Test
    public void releaseAndQuestionFromTheDetailSaveTheUploadedPicture() throws Exception {
        picture("dish.png", RED);
        // A logged-in user, so the saved rows carry this user name and object id.
        GlobalInfo.setUserName(app, "小厨");
        GlobalInfo.setUserObjectId(app, "u1");
        RecognResultActivity result = recognise(R.id.recogn_dish_button, RecognResultActivity.class);
        ListView list = result.findViewById(R.id.result_listview);

        // Position 1 is the best result, 红烧肉, which the released row must name.
        RecognResultDetailActivity detail = detail(result, list, 1);
        click(detail, R.id.release_button);
        // Releasing finishes the detail screen once the save is done, and only then is the success
        // toast checked.
        waitUntil(detail::isFinishing);
        assertEquals("发布成功", toast());
        List<ResultLists> results = new ArrayList<>();
        // Queries every ResultLists row; the answer can arrive later, so first waits until the
        // list is filled.
        new BmobQuery<ResultLists>().findObjects(new FindListener<ResultLists>() {
            @Override
            public void done(List<ResultLists> list, BmobException e) {
                results.addAll(list);
            }
        });
        ResultLists released = first(results);
        assertEquals("红烧肉", field(released, "name"));
        assertEquals("小厨", field(released, "user_name"));
        // The release must store a file: URL that points to a non-empty file.
        assertUploaded(field(released, "native_image_url"));

        // Opens a fresh detail screen, since the first one has finished.
        RecognResultDetailActivity again = detail(result, list, 1);
        click(again, R.id.question_button);
        waitUntil(again::isFinishing);
        List<QuestionLists> questions = new ArrayList<>();
        new BmobQuery<QuestionLists>().findObjects(new FindListener<QuestionLists>() {
            @Override
            public void done(List<QuestionLists> list, BmobException e) {
                questions.addAll(list);
            }
        });
        QuestionLists question = first(questions);
        // The question row is tied to the object id set above.
        assertEquals("u1", field(question, "user_id"));
        assertUploaded(field(question, "native_image_url"));
    }

    @Test
    public void shareHandsTheResultToWeChatOnlyWhenItIsInstalled() throws Exception {
        picture("dish.png", RED);
        RecognResultActivity result = recognise(R.id.recogn_dish_button, RecognResultActivity.class);
        RecognResultDetailActivity detail = detail(result, result.findViewById(R.id.result_listview), 1);

        // This row is tried while the sharing app's package is not installed, so it must only show
        // a toast and start nothing.
        share(detail, R.id.share_WXSceneSession_layout);
        assertEquals("您还未安装微信客户端", toast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Registering the package in the package manager shadow is enough for the screen to treat
        // the app as installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        share(detail, R.id.share_WXSceneTimeline_layout);
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals(1, send.getIntExtra("scene", -1)); // moments
        assertEquals("拍照识物APP", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aLandmarkPictureShowsItsPlaceAndReleasesItAnonymouslyWhenLoggedOut() throws Exception {
        // No user is set here, so releasing the landmark asks how to publish.
        picture("landmark.png", RED);
        RecognBuildingActivity building = recognise(R.id.recogn_landmark_button, RecognBuildingActivity.class);
        String shown = text(building, R.id.result_textview);
        assertTrue(shown, shown.startsWith("识别到的结果："));
        // The landmark is whatever follows the fixed prefix, and it must be one of the three
        // landmarks the server can answer.
        String landmark = shown.substring("识别到的结果：".length());
        assertTrue(landmark, Arrays.asList("天安门", "故宫", "黄鹤楼").contains(landmark));

        click(building, R.id.release_button);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        // clickText returns false when no view in the dialog shows that label, which fails here
        // before any wait.
        assertTrue(clickText(login.getWindow().getDecorView(), "匿名发布"));
        waitUntil(building::isFinishing);
        assertEquals("发布成功", toast());
        List<ResultLists> results = new ArrayList<>();
        new BmobQuery<ResultLists>().findObjects(new FindListener<ResultLists>() {
            @Override
            public void done(List<ResultLists> list, BmobException e) {
                results.addAll(list);
            }
        });
        ResultLists released = first(results);
        assertEquals(landmark, field(released, "name"));
        assertEquals("识别结果是：" + landmark, field(released, "description"));
        assertUploaded(field(released, "native_image_url"));
    }

    @Test
    public void aQuestionWhosePictureIsGoneClosesItsLoadingDialog() {
        GlobalInfo.setUserName(app, "小厨");
        // The image extra points at gone.png in the cache folder, which is never written, so the
        // question has no picture to upload.
        SearchResultActivity unknown = open(SearchResultActivity.class, new Intent()
                .putExtra("PREFERENCES_GLOBAL_SEARCH_CONTENT", "旧轮胎")
                .putExtra("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", new File(app.getCacheDir(), "gone.png").getPath()));
        waitUntil(() -> unknown.findViewById(R.id.have_no_result_layout).getVisibility() == View.VISIBLE);
        // Remembers the dialog shown while querying, so the wait below needs a newer dialog, the
        // question's loading one, and needs it closed again.
        Dialog queryDialog = ShadowDialog.getLatestDialog();
        click(unknown, R.id.question_button);
        waitUntil(() -> ShadowDialog.getLatestDialog() != queryDialog && RecipeRows.loadingDone());
        // The failed question must close its dialog and leave the screen open.
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void aPlatePictureShowsColourAndNumberAndANonPictureTheError() throws Exception {
        picture("plate.png", PLATE_BLUE);
        MainActivity main = open(MainActivity.class);
        PlateResultActivity plate = recognise(main, R.id.recogn_plate_button, PlateResultActivity.class);
        assertEquals("车牌颜色：蓝", text(plate, R.id.result_color_textView));
        // The number must be one Han character, a letter from A to H, and then five digits.
        assertTrue(text(plate, R.id.result_number_textView).matches("车牌号码：\\p{IsHan}[A-H]\\d{5}"));

        File notAPicture = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "broken.png");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            // Plain text bytes under a .png name, so the file cannot be read as an image.
            out.write("no picture here".getBytes("UTF-8"));
        }
        // Made the newest file, so the next recognition picks it instead of plate.png.
        newest(notAPicture);
        PlateResultActivity error = recognise(main, R.id.recogn_plate_button, PlateResultActivity.class);
        assertEquals("image format error", text(error, R.id.result_color_textView));
    }

    @Test
    public void aRubbishKeywordOpensItsCategoryAndOnlyAnUnknownOneCanBeReported() throws Exception {
        picture("rubbish.png", BLACK);
        RecognRubbishActivity rubbish = recognise(R.id.recogn_rubbish_button, RecognRubbishActivity.class);
        ListView list = rubbish.findViewById(R.id.result_listview);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("电池", ((TextView) first.findViewById(R.id.name_TextView)).getText().toString());
        assertEquals("100.0%", ((TextView) first.findViewById(R.id.similar_TextView)).getText().toString());

        // The first row, a known keyword, opens the search screen with that keyword.
        list.performItemClick(first, 0, 0);
        Intent query = started(rubbish, SearchResultActivity.class);
        SearchResultActivity found = open(SearchResultActivity.class, query);
        waitUntil(() -> text(found, R.id.search_result_tv).equals("有害垃圾"));
        click(found, R.id.send_button);
        // Reporting a known item fails with a toast that starts with this prefix, and the screen
        // stays open.
        waitUntil(() -> toast() != null && toast().startsWith("上报失败"));
        assertFalse(found.isFinishing());

        View second = list.getAdapter().getView(1, null, list);
        assertEquals("旧轮胎", ((TextView) second.findViewById(R.id.name_TextView)).getText().toString());
        // The second row, 旧轮胎, has no category, so its search shows the no-result layout and a
        // toast.
        list.performItemClick(second, 1, 1);
        SearchResultActivity unknown = open(SearchResultActivity.class, started(rubbish, SearchResultActivity.class));
        waitUntil(() -> unknown.findViewById(R.id.have_no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("未找到该垃圾的分类", toast());
        ((Spinner) unknown.findViewById(R.id.class_spinner)).setSelection(3);
        // Runs queued work so that the new selection is in effect before sending.
        idle();
        click(unknown, R.id.send_button);
        waitUntil(unknown::isFinishing);
        assertEquals("成功！", toast());
        List<RubbishSearch> reports = new ArrayList<>();
        // Filters on the reported keyword, so only this report is read back.
        new BmobQuery<RubbishSearch>().addWhereEqualTo("search_content", "旧轮胎")
                .findObjects(new FindListener<RubbishSearch>() {
                    @Override
                    public void done(List<RubbishSearch> list, BmobException e) {
                        reports.addAll(list);
                    }
                });
        // The saved result must be the category picked at spinner index 3.
        assertEquals("干垃圾", first(reports).getSearch_result());
    }

    // ------------------------------------------------------------------ helpers

    /** A solid-colour PNG in the Pictures folder, newer than every picture written before. */
    private static File picture(String name, int colour) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the folder if it is absent; the result is ignored because an existing folder
        // also returns false.
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40 by 30 bitmap filled with one colour; only the colour matters for which rows the
        // server answers.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return newest(file);
    }

    /** Makes the file the one that the gallery picker hands back. */
    private static File newest(File file) {
        // Example: with newest at T, the first file gets T + 10000 ms and the next gets T + 20000
        // ms.
        newest += 10000;
        file.setLastModified(newest);
        return file;
    }

    private static <T extends Activity> T recognise(int button, Class<T> screen) {
        // Opens a new home screen for each recognition.
        return recognise(open(MainActivity.class), button, screen);
    }

    /** Taps a recognition button on the home screen and opens the result screen it starts. */
    private static <T extends Activity> T recognise(MainActivity main, int button, Class<T> screen) {
        click(main, button);
        // Recognition finishes asynchronously, so this waits for a queued intent; peek leaves the
        // intent queued so that started can take it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return open(screen, started(main, screen));
    }

    private static RecognResultDetailActivity detail(Activity result, ListView list, int position) {
        // The row view is built fresh, and the position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return open(RecognResultDetailActivity.class, started(result, RecognResultDetailActivity.class));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to leave out the picture item at position 0.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            names.add(((CommonResultModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void share(Activity screen, int row) {
        click(screen, R.id.share_button);
        // The chooser is the latest popup window, and tapping one of its rows must also dismiss
        // it.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        chooser.getContentView().findViewById(row).performClick();
        assertFalse(chooser.isShowing());
    }

    private static void assertUploaded(String url) {
        // The startsWith check runs first, so URI.create and the File(URI) constructor only ever
        // see file: URLs; a missing file has length 0 and fails.
        assertTrue(url, url.startsWith("file:") && new File(URI.create(url)).length() > 0);
    }

    /**
     * Searches the view tree depth first and clicks the first TextView whose text equals the
     * label. It returns performClick's result, which is true only when a click listener is set.
     */
    private static boolean clickText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A column of a saved row (the backend's tables have no getters for them). */
    private static String field(Object row, String column) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on the row's own class, not inherited ones,
        // and a missing column throws NoSuchFieldException.
        java.lang.reflect.Field field = row.getClass().getDeclaredField(column);
        field.setAccessible(true);
        return (String) field.get(row);
    }

    /** The first row that a backend query answered. */
    private static <T> T first(List<T> answered) {
        // The wait is what makes the asynchronous query's answer visible here; an answer that
        // never comes makes waitUntil end the test.
        waitUntil(() -> !answered.isEmpty());
        return answered.get(0);
    }
}
