/*
 * Checks with Robolectric that the app's generated resource table matches its manifest, resource
 * names, themes and bundled files, each test reading the shared application and its Resources.
 */
package com.cyrelix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void appStartsFromItsManifest() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals(R.string.app_name, info.labelRes);
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
    assertEquals("Cyrelix", info.loadLabel(app.getPackageManager()).toString());
  }

  @Test
  public void everyIdNamesItsResource() throws Exception {
    // Walks every nested R type by reflection, so any new resource type or field is checked
    // without changing the test.
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        int id = field.getInt(null);
        assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
        // R field names replace dots in resource names with underscores, so the entry name is
        // converted the same way before comparing.
        assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
      }
    }
    // Expects the id one past R.color.colorPrimaryDark to name no resource.
    assertThrows(Resources.NotFoundException.class, () -> res.getResourceName(R.color.colorPrimaryDark + 1));
  }

  @Test
  public void themesApply() {
    assertEquals(R.color.splashscreen_background, windowBackground(R.style.Theme_App_SplashScreen));
    // The top byte of a resource id is its package id, and 0x01 is the Android framework package,
    // so AppTheme must take its window background from the platform.
    assertEquals(0x01, windowBackground(R.style.AppTheme) >>> 24);
  }

  private int windowBackground(int theme) {
    int[] attrs = {android.R.attr.windowBackground};
    // getResourceId returns the default 0 when the attribute is not a resource reference.
    return new ContextThemeWrapper(app, theme).obtainStyledAttributes(attrs).getResourceId(0, 0);
  }

  @Test
  public void bundledAssetsOpenWithTheirContent() throws Exception {
    for (Field field : R.drawable.class.getFields()) {
      if (field.getName().startsWith("node_modules")) {
        // decodeResource returns null for an undecodable file, which fails the test; a width above
        // 1 also rejects single-pixel images.
        assertTrue(field.getName(), BitmapFactory.decodeResource(res, field.getInt(null)).getWidth() > 1);
      }
    }
    for (Field field : R.raw.class.getFields()) {
      if (field.getName().startsWith("node_modules")) {
        try (InputStream font = res.openRawResource(field.getInt(null))) {
          // If the file is shorter than four bytes, readNBytes returns a shorter array and the
          // comparison fails.
          assertArrayEquals(field.getName(), new byte[] {0, 1, 0, 0}, font.readNBytes(4));
        }
      }
    }
  }
}
