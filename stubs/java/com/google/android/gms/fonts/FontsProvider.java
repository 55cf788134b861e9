// Stand-in for Google Play services' font provider (authority com.google.android.gms.fonts, package com.google.android.gms): serves a DejaVu font (stubs/fontprovider, on the class path, copied into the cache dir) under each family name of the app's string array family_names. The host registers it (TestApplication).
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.FontsContractCompat.Columns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FontsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.gms.fonts";
    public static final String PACKAGE = "com.google.android.gms";
    /** The signing certificate; the app's com_google_android_gms_fonts_certs arrays hold it in base64. */
    public static final byte[] CERTIFICATE = "stub-font-provider".getBytes(StandardCharsets.US_ASCII);

    private static final String[] FILES = {"DejaVuSans-ExtraLight.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf",
            "DejaVuSerifCondensed-BoldItalic.ttf"};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers "query = ?" with a bare family name or "name=<family>&weight=..&italic=..": one row, or none. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String query = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : "";
        String family = query;
        for (String part : query.split("&")) {
            if (part.startsWith("name=")) family = part.substring(5);
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{Columns._ID, Columns.FILE_ID, Columns.TTC_INDEX,
                Columns.VARIATION_SETTINGS, Columns.WEIGHT, Columns.ITALIC, Columns.RESULT_CODE});
        // The families are those the app asks for: its string array "family_names".
        String[] families = getContext().getResources().getStringArray(getContext().getResources()
                .getIdentifier("family_names", "array", getContext().getPackageName()));
        for (int i = 0; i < families.length; i++) {
            if (families[i].equalsIgnoreCase(family.trim())) {
                // Every match is reported at weight 400 and upright, whatever weight or italic the
                // query names, and a family missing from family_names gives an empty cursor;
                // Google's provider returns the style that was asked for.
                cursor.addRow(new Object[]{i, i, 0, "", 400, 0, Columns.RESULT_CODE_OK});
            }
        }
        return cursor;
    }

    /** content://com.google.android.gms.fonts/file/<id>: the font file of family <id>. */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Files are handed out by id modulo 4, so a family gets one of the four DejaVu files and
        // not its own font: id 5 serves DejaVuSerif.ttf, since 5 % 4 = 1.
        String name = FILES[(int) (Long.parseLong(uri.getLastPathSegment()) % FILES.length)];
        File file = new File(getContext().getCacheDir(), "fonts/" + name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = FontsProvider.class.getClassLoader().getResourceAsStream("fontprovider/" + name);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
