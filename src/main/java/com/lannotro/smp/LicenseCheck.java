/*
 * Runs a Google Play licensing check from static state, optionally preceded by emulator and
 * debuggable-app checks, and exposes the outcome as an integer code the caller polls.
 * SendGoogleRequest derives an AES cipher pair from the package name and Android ID, loads stored
 * policy values from a private SharedPreferences file, then either calls back at once or queues a
 * request and binds to the service. LicenseCallback stores the response and sets licenseResult,
 * and GetLicenseCheckResult returns 0 until a result is flagged. activity must be set before any
 * call.
 */
package com.lannotro.smp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.google.android.vending.licensing.util.Base64DecoderException;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import o3.a_2;
import o3.b_2;
import o3.d_2;
import o3.e_2;
import o3.g_2;
import o3.h_2;
import o3.i_2;

import w1.l0_2;

public class LicenseCheck
{
	/**
	 * Both are set only by SendGoogleRequest with a non-negative id; CommitLicenseData
	 * dereferences licensePolicy, so it must follow such a call.
	 */
	public static b_2 licenseChecker;
	public static i_2 licensePolicy;
	// salt for the preference obfuscation key; set to the app's own bytes
	public static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static MainActivity activity;
	/**
	 * Overwritten on each request, so callbacks that carry an older id count as mismatched.
	 */
	public static int requestId;
	public static LicenseCallback responseHandler;

	public static h_2 lastResponse = null;
	public static String serverSignature = null;
	public static int licenseResult = 0;
	/**
	 * Gates licenseResult: results are 0 for a pending check, 1 after a callback or with no id,
	 * -12 emulator, -13 debuggable, -106 bind refused, -200 id mismatch.
	 */
	public static boolean hasLicenseResult = false;

	/**
	 * Returns the Base64 SHA-1 digest of the first signing certificate, or null when there are no
	 * signatures or any step throws; Base64.DEFAULT wraps lines and adds a trailing newline.
	 */
	public static String GetAppSignature()
	{
		try {
			String packageName = activity.getPackageName();
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

			Signature[] signatures = packageInfo.signatures;

			if (signatures.length > 0)
			{
				Signature signature = signatures[0];
				byte[] bytes = signature.toByteArray();
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				return currentSignature;
			}
		} catch (Exception e) {
			e.toString();
			return null;
		}
		return null;
	}

	/**
	 * Reaches the hidden android.os.SystemProperties.get by reflection; any lookup failure
	 * propagates to the caller.
	 */
	public static String getSystemProperty(String propName) throws Exception
	{
		Class<?> sysPropClass = Class.forName("android.os.SystemProperties");
		String value = (String) sysPropClass.getMethod("get", String.class).invoke(
							   sysPropClass, propName);
		return value;
	}

	public static int GetLicenseCheckResult()
	{
		return hasLicenseResult ? licenseResult : 0;
	}

	/**
	 * Commits the editor held in prefs.c and then clears it, so a repeat call does nothing until a
	 * new editor is stored there.
	 */
	public static void CommitLicenseData()
	{
		g_2 prefs = licensePolicy.g;
		SharedPreferences.Editor edit = prefs.c;
		if (edit != null)
		{
			edit.commit();
			prefs.c = null;
		}
	}

	public static void SendGoogleRequest(int requestId_, boolean looseChecks, boolean requireNonjailbreak)
	{
		// only do a license check if we have an id to check with
		if (requestId_ >= 0)
		{
			// The password is package name plus ANDROID_ID, so the derived key differs per app and
			// device.
			String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			requestId = requestId_;
			responseHandler = new LicenseCallback();
			Context context = activity;
			byte[] salt_ = salt;
			String deviceId_ = deviceId;
			String packageName = context.getPackageName();
			a_2 cipherHolder = new a_2();
			try {
				// Derives 256 bits with 1024 iterations and reuses only the raw bytes as an AES
				// key; the encrypt and decrypt ciphers share that key and the IV a_2.c.
				SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
				SecretKey keySpec = new SecretKeySpec(factory.generateSecret(
														  new PBEKeySpec((packageName + deviceId_).toCharArray(), salt_, 1024, 256)).getEncoded(), "AES");
				cipherHolder.a = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipherHolder.a.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(a_2.c));
				cipherHolder.b = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipherHolder.b.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(a_2.c));
			} catch (GeneralSecurityException e) {
				// Turns any crypto failure into an unchecked exception, aborting the whole call.
				throw new RuntimeException("Invalid environment", e);
			}
			i_2 licensePolicy_ = new i_2();
			licensePolicy_.e = 0L;
			SharedPreferences prefs
				= context.getSharedPreferences("com.google.android.vending.licensing.ServerManagedPolicy", Context.MODE_PRIVATE);
			g_2 policyPreferences = new g_2(prefs, cipherHolder);
			licensePolicy_.g = policyPreferences;

			// Each stored value comes back as a string and is parsed, so the defaults here must
			// parse as numbers or parseInt and parseLong throw NumberFormatException.
			licensePolicy_.f = Integer.parseInt(policyPreferences.a("lastResponse", Integer.toString(345)));
			licensePolicy_.a = Long.parseLong(policyPreferences.a("validityTimestamp", "0"));
			licensePolicy_.b = Long.parseLong(policyPreferences.a("retryUntil", "0"));
			licensePolicy_.c = Long.parseLong(policyPreferences.a("maxRetries", "0"));
			licensePolicy_.d = Long.parseLong(policyPreferences.a("retryCount", "0"));
			String policyPrefsLicensingUrl = policyPreferences.a("licensingUrl", null);

			// Published only after every policy field is loaded.
			licensePolicy = licensePolicy_;

			licenseChecker = new b_2(activity, licensePolicy_);
		}

		// try to detect emulators
		if (looseChecks)
		{
			boolean isEmulator = false;
			try
			{
				// An exception from any property read also skips the Build checks below, leaving
				// isEmulator false.
				String goldfish = getSystemProperty("ro.hardware");
				boolean isGoldfish = goldfish.contains("goldfish");
				String qemu = getSystemProperty("ro.kernel.qemu");
				boolean isQemu = qemu.equalsIgnoreCase("1");
				String sdk = getSystemProperty("ro.product.model");
				boolean isSdk = sdk.equals("sdk");
				isEmulator = isGoldfish || isQemu || isSdk;
				if (!isEmulator)
				{
					isEmulator = (Build.FINGERPRINT.startsWith("generic"))
								 || (Build.FINGERPRINT.startsWith("unknown"))
								 || (Build.MODEL.contains("google_sdk"))
								 || (Build.MODEL.contains("Emulator"))
								 || (Build.MODEL.contains("Android SDK built for x86"))
								 || ("QC_Reference_Phone".equals(Build.BOARD))
								 || (Build.MANUFACTURER.contains("Genymotion"))
								 || (Build.HOST.startsWith("Build"))
								 || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
								 || "google_sdk".equals(Build.PRODUCT);
				}
			}
			catch (Exception e)
			{
				e.toString();
			}
			if (isEmulator)
			{
				// Returns before any request, so no service call is made on a detected emulator.
				hasLicenseResult = true;
				licenseResult = -12;
				return;
			}
		}

		if (requireNonjailbreak)
		{
			int flags = activity.getApplicationInfo().flags;
			boolean isDebuggable = (0 != (flags & ApplicationInfo.FLAG_DEBUGGABLE));
			// A debuggable build also ends the call early with its own code.
			if (isDebuggable)
			{
				hasLicenseResult = true;
				licenseResult = -13;
				return;
			}
		}

		// only do a license check if we have an id to check with
		if (requestId_ >= 0)
		{
			// Reset before the request so polling returns 0 until the callback fires.
			hasLicenseResult = false;
			licenseResult = 0;
			b_2 checker = licenseChecker;
			LicenseCallback callback = responseHandler;
			synchronized (checker)
			{
				if (checker.d.a())
				{
					Log.i("LicenseChecker", "Using cached license response");
					// Passes a null response and signature with the current id, so licenseResult
					// becomes 1 while lastResponse becomes null.
					callback.a(null, null, requestId_);
				}
				else
				{
					i_2 policy = checker.d;
					l0_2 resultQueue = new l0_2();
					String f = checker.f;
					String g = checker.g;
					e_2 licenseRequest = new e_2(policy, resultQueue, callback, f, g);
					// The id travels with the request so LicenseCallback can compare it with
					// requestId.
					licenseRequest.c = requestId_;

					if (checker.a == null)
					{
						Log.i("LicenseChecker", "Binding to licensing service.");
						try
						{
							Context context = checker.c;
							// Action and package names are stored as Base64 and decoded here; a
							// decode failure is only printed and sets no result, so polling keeps
							// returning 0.
							byte[] actionBytes = p3.a_2.a("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuSUxpY2Vuc2luZ1NlcnZpY2U=");
							byte[] packageBytes = p3.a_2.a("Y29tLmFuZHJvaWQudmVuZGluZw==");
							
							Intent bindIntent = new Intent(new String(actionBytes));
							// Flag 1 is Context.BIND_AUTO_CREATE; the request is queued only when
							// binding starts, otherwise it goes to checker.b.
							if (context.bindService(bindIntent.setPackage(new String(packageBytes)), checker, 1))
							{
								checker.i.offer(licenseRequest);
							}
							else
							{
								Log.e("LicenseChecker", "Could not bind to service.");
								checker.b(licenseRequest);
							}
						}
						catch (SecurityException e)
						{
							callback.getClass();
							// A refused bind becomes -106 without calling the callback.
							hasLicenseResult = true;
							licenseResult = -106;
						}
						catch (Base64DecoderException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// Already bound: the request is queued and checker.c is called, with no
						// new bind.
						checker.i.offer(licenseRequest);
						checker.c();
					}
				}
			}
		}
		else
		{
			// A negative id skips the request and reports success, though a failed emulator or
			// debuggable check returns earlier with its own code.
			hasLicenseResult = true;
			licenseResult = 1;
		}
	}

	public static String GetResponseData()
	{
		if (lastResponse != null)
		{
			// Joins the response's string form and its field g with a colon; null before any
			// response or after the null-response callback.
			return lastResponse.toString() + ":" + lastResponse.g;
		}
		return null;
	}

	public static String GetServerSignature()
	{
		if (serverSignature != null)
			return serverSignature.toString();
		return null;
	}


	public static final class LicenseCallback implements d_2
	{
		@Override
		public final void a(h_2 response, String signature, int id)
		{
			// A mismatch sets -200 but leaves lastResponse and serverSignature from the earlier
			// response.
			if (id == requestId)
			{
				lastResponse = response;
				serverSignature = signature;
				licenseResult = 1;
				hasLicenseResult = true;
			}
			else
			{
				hasLicenseResult = true;
				licenseResult = -200;
			}
		}
	}
}
