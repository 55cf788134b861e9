// Host part of the Robolectric runs, not part of the app: Robolectric starts this in place of the app's Application
// (Test + the application class's name). It sets up what a device gives and Robolectric lacks, then runs the app's
// own onCreate: SoLoader in test mode (Fresco's native library folder), and Google Play services' font provider
// (the stand-in FontsProvider in stubs/, installed as the package com.google.android.gms with its certificate).
package com.cyrolia.spruchfeder;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import com.facebook.soloader.SoLoader;
import com.google.android.gms.fonts.FontsProvider;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Extends the app's own Application, so everything the app's onCreate sets up still runs, after
 * the two additions below.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        // Both additions precede super.onCreate, so the app's own setup already finds SoLoader in
        // test mode and the font provider registered.
        SoLoader.setInTestMode();
        installFontProvider();
        super.onCreate();
    }

    /**
     * Registers a package that owns the provider, then creates the provider under that
     * ProviderInfo, so content queries for FontsProvider.AUTHORITY reach an instance.
     */
    private void installFontProvider() {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = FontsProvider.AUTHORITY;
        provider.packageName = FontsProvider.PACKAGE;
        provider.name = FontsProvider.class.getName();
        provider.exported = true;
        PackageInfo gms = new PackageInfo();
        gms.packageName = FontsProvider.PACKAGE;
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = FontsProvider.PACKAGE;
        // The provider and the package share one ApplicationInfo, so both report the same package
        // name.
        provider.applicationInfo = gms.applicationInfo;
        gms.providers = new ProviderInfo[]{provider};
        // Font requests compare the providing package's signatures with the certificates they
        // expect, so the package carries FontsProvider.CERTIFICATE.
        gms.signatures = new Signature[]{new Signature(FontsProvider.CERTIFICATE)};
        shadowOf(getPackageManager()).installPackage(gms);
        // Installing the package comes first, so that the provider's package is already known when
        // the provider is created.
        Robolectric.buildContentProvider(FontsProvider.class).create(provider);
    }
}
