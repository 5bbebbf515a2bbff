/*
 * Exercises the scene screen against a BluetoothLeService instance started by Robolectric. The
 * tests cover the default scenes being listed and persisted, a touch on a scene image being sent
 * to connected bulbs and handed to the music screen, and a camera photo becoming a named scene
 * that is then deleted. start() binds the service and opens the screen with a starting colour, and
 * listed() reads the scene names back from the list adapter. Results are read through new
 * SceneDataManager instances, which see only what was stored, or through the characteristic values
 * held by the StandInBulb objects.
 */
package com.misalin.androidplaybulbcolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.misalin.androidplaybulbcolor.standin.StandInBulb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MiSceneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); tests that link bulbs call it directly.
     */
    private BluetoothLeService service;

    private static void idle() {
        StandInBulb.settle();
    }

    private MiSceneActivity start() {
        // The screen binds this service instance.
        service = Robolectric.setupService(BluetoothLeService.class);
        // Registering the binder makes the screen's bindService reach this exact instance, so
        // links the test opens are the ones the screen drives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        // 0xFF00FF00 is the colour the screen opens with; the music test checks that the touched
        // colour replaces it.
        Intent intent = new Intent(app, MiSceneActivity.class).putExtra("CurrentColor", 0xFF00FF00).putExtra("isHideMusic", false);
        MiSceneActivity scene = Robolectric.buildActivity(MiSceneActivity.class, intent).setup().get();
        idle();
        return scene;
    }

    private static List<Object> listed(MiSceneActivity scene) {
        ListView list = scene.findViewById(R.id.list1);
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map; only its "name" entry is collected, in list order.
            names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
        }
        return names;
    }

    @Test
    public void defaultScenesAreListedOnFirstUseAndSurviveANewManager() {
        assertEquals(Arrays.asList("Rainbow", "Reading", "Sunset"), listed(start()));
        // A second manager built on the same context reads the scenes back from storage, so a pass
        // shows they were saved and not only held in memory.
        SceneDataManager again = new SceneDataManager(app);
        assertEquals(Arrays.asList("Rainbow", "Reading", "Sunset"), again.currentSceneData.getSceneNameArray());
        assertEquals("scene_image_2.png", again.getSceneDataFromName("Sunset").get("filename"));
        // The third default scene's icon is on disk under the manager's data path.
        assertTrue(new File(again.getDataFilePath("scene_icon_image_2.png")).exists());
    }

    @Test
    public void touchOnASceneImageWritesItsColourToColourAndMonoBulbs() {
        StandInBulb.bluetoothOn();
        StandInBulb colour = new StandInBulb("AA:00:00:00:00:01", "Colour", MiMainActivity.SERVICE_ID_ARR[1]).inRange();
        StandInBulb mono = new StandInBulb("AA:00:00:00:00:02", "Mono", MiMainActivity.SERVICE_ID_ARR[0]).inRange();
        MiSceneActivity scene = start();
        // Both links are opened through the bound service before the touch; the one-second idle
        // lets them come up.
        service.connect(colour.getAddress(), MiMainActivity.SERVICE_ID_ARR[1], MiDetailActivity.notifyUUIDs);
        service.connect(mono.getAddress(), MiMainActivity.SERVICE_ID_ARR[0], MiDetailActivity.notifyUUIDs);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ListView list = scene.findViewById(R.id.list1);
        // Position 1 is the second listed scene, "Reading".
        list.performItemClick(null, 1, 1);
        ImageView image = scene.findViewById(R.id.photo_image);
        // The touch lands at the image's centre.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        idle();
        // "Reading" is the solid colour FFD54F.
        assertArrayEquals(new byte[] {0, (byte) 0xFF, (byte) 0xD5, 0x4F}, colour.get("fffc"));
        assertArrayEquals(new byte[] {1, 20}, mono.get("2a39"));
    }

    @Test
    public void theMusicTabHandsOnTheTouchedColour() {
        MiSceneActivity scene = start();
        ((ListView) scene.findViewById(R.id.list1)).performItemClick(null, 1, 1);
        ImageView image = scene.findViewById(R.id.photo_image);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        ((ViewGroup) scene.findViewById(R.id.tap_bar_group)).getChildAt(2).performClick();
        Intent music = shadowOf(scene).getNextStartedActivity();
        assertEquals(MiPlayerActivity.class.getName(), music.getComponent().getClassName());
        // "Reading" is FFD54F; the scene packs no white level.
        assertEquals(0x00FFD54F, music.getIntExtra("CurrentColor", 0));
        // The default of true makes this fail when the isHideMusic extra is missing, not only when
        // it is true.
        assertFalse(music.getBooleanExtra("isHideMusic", true));
    }

    @Test
    public void aPhotoBecomesANamedSceneATakenNameIsRefusedAndDeleteRemovesItsFiles() throws Exception {
        // The camera permission is granted up front so the right bar button goes straight to
        // starting the photo screen for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MiSceneActivity scene = start();
        scene.rightBarClick(null);
        Intent take = shadowOf(scene).getNextStartedActivityForResult().intent;
        assertEquals(PhotoTakingActivity.class.getName(), take.getComponent().getClassName());

        // The photo screen over Robolectric's camera: the surface comes up and the shutter is pressed.
        PhotoTakingActivity photo = Robolectric.buildActivity(PhotoTakingActivity.class, take).setup().get();
        SurfaceHolder holder = ((SurfaceView) photo.findViewById(R.id.phototakingview)).getHolder();
        // The surface callbacks are invoked directly with a 480 by 640 size before the shutter is
        // pressed.
        photo.surfaceCreated(holder);
        photo.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 640);
        photo.chooseClick(null);
        // Pressing choose finishes the photo screen and returns the picture's file path in the
        // "file" extra.
        assertTrue(photo.isFinishing());
        Intent result = shadowOf(photo).getResultIntent();
        String path = result.getStringExtra("file");
        // Robolectric's camera delivers no picture bytes, so a picture is put in the photo's file.
        try (InputStream in = app.getResources().openRawResource(R.raw.scene_image_3);
                FileOutputStream out = new FileOutputStream(path)) {
            out.write(in.readAllBytes());
        }
        // Handing the result back to the scene screen opens the naming dialog used below.
        shadowOf(scene).receiveResult(take, Activity.RESULT_OK, result);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.field_title);
        name.setText("Reading");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A taken name keeps the dialog open and sets an error on the name field instead of
        // saving.
        assertTrue(dialog.isShowing());
        assertEquals(scene.getString(R.string.scene_name_used), name.getError().toString());
        name.setText("Garden");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Once the scene is saved, the photo's own file is gone and the scene is appended after
        // the three defaults.
        assertFalse(new File(path).exists());
        assertEquals(Arrays.asList("Rainbow", "Reading", "Sunset", "Garden"), listed(scene));
        SceneDataManager again = new SceneDataManager(app);
        HashMap<String, String> garden = again.getSceneDataFromName("Garden");
        File image = new File(again.getDataFilePath(garden.get("filename")));
        File icon = new File(again.getDataFilePath(garden.get("iconfilename")));
        // Both the scene image and its icon are stored under the manager's data path.
        assertTrue(image.exists() && icon.exists());

        // The new scene is the one shown, so it is the one deleted.
        scene.rightBarClick2(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the delete dialog takes Garden off the list, deletes both its files and frees
        // its name.
        idle();
        assertEquals(Arrays.asList("Rainbow", "Reading", "Sunset"), listed(scene));
        assertFalse(image.exists() || icon.exists());
        assertFalse(new SceneDataManager(app).isNameUsed("Garden"));
    }
}
