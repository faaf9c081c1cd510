/*
 * Mostly stateless static helpers: comparing nullable values, small float geometry, hashing and
 * encoding bytes, checking FIPS readiness, retrying atomic field swaps and pruning list ranges.
 * The instance methods serve the two interfaces the class implements: one reads a version code,
 * and the other adapts an IBinder into an asset module service. No instance holds state, so
 * INSTANCE and SECONDARY_INSTANCE behave the same. The static helpers share nothing and can be
 * called in any order.
 */
package oblanex;

import android.os.IBinder;
import android.os.IInterface;
import android.util.Base64;

import common.FipsUtil;
import java.util.function.Predicate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.logging.Level;

import internal.AssetModuleBinder;
import internal.AssetModuleService;
import internal.AssetModuleServiceProxy;
import values.VersionProvider;
import config.ServiceInfo;

public class CryptoUtil implements AssetModuleBinder, ServiceInfo {
    @Override
    public Object getVersionCode() {
        // Reads the version code from the shared provider on each call and returns it cast to int,
        // boxed as Object.
        return (int) VersionProvider.instance.get().versionCode();
    }
    public static final CryptoUtil INSTANCE = new CryptoUtil();

    @Override
    public Object asAssetModuleService(IBinder iBinder) {
        // A null binder yields null. Otherwise an in-process implementation registered under the
        // protocol descriptor is used directly, and any other binder is wrapped in a proxy that
        // forwards calls across it.
        AssetModuleService assetModuleService;
        if (iBinder == null) {
            assetModuleService = null;
        } else {
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
            assetModuleService = localInterface instanceof AssetModuleService ? (AssetModuleService) localInterface : new AssetModuleServiceProxy(iBinder);
        }
        return assetModuleService;
    }

    public static final int compareNullable(Comparable left, Comparable right) {
        // Null sorts before any non-null value. Identical references, including two nulls, compare
        // equal without calling compareTo.
        if (left != right) {
            if (left != null) {
                if (right != null) {
                    return left.compareTo(right);
                }
                return 1;
            }
            return -1;
        }
        return 0;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // Euclidean distance via hypot, e.g. from (0,0) to (3,4) gives 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float lerp(float start, float end, float fraction) {
        // Linear interpolation: fraction 0 gives start and 1 gives end. Start 2, end 10, fraction
        // 0.25 gives 10*0.25 + 0.75*2 = 4, and fractions outside 0..1 extrapolate.
        return (end * fraction) + ((1.0f - fraction) * start);
    }

    /**
     * Feeds every file in list order through one digest in 8192-byte chunks, so the result is the
     * hash of their concatenation. An empty list hashes empty input.
     */
    public static String sha256OfFiles(List list) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
        byte[] buffer = new byte[8192];
        Iterator it = list.iterator();
        while (it.hasNext()) {
            FileInputStream fileInputStream = new FileInputStream((File) it.next());
            int read;
            do {
                try {
                    read = fileInputStream.read(buffer);
                    if (read > 0) {
                        messageDigest.update(buffer, 0, read);
                    }
                } catch (Throwable error) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable ignored) {
                    }
                    throw error;
                }
            } while (read != -1);
            fileInputStream.close();
        }
        // URL-safe Base64 with no padding or line breaks, so the 32-byte digest becomes 43
        // characters.
        return Base64.encodeToString(messageDigest.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String toHex(byte[] bytes) {
        int length = bytes.length;
        StringBuilder builder = new StringBuilder(length + length);
        for (int i = 0; i < length; i++) {
            // Masking turns the signed byte into 0..255 so the shifts pick the right digits. For
            // example, byte -1 becomes 255 and prints ff, and 10 prints 0a.
            int value = bytes[i] & 255;
            builder.append("0123456789abcdef".charAt(value >> 4));
            builder.append("0123456789abcdef".charAt(value & 15));
        }
        return builder.toString();
    }

    public static String base64Encode(byte[] bytes, boolean urlSafe) {
        // The URL-safe variant drops padding while the standard variant keeps it; both omit line
        // breaks.
        return Base64.encodeToString(bytes, urlSafe ? Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP : Base64.NO_WRAP);
    }

    public static final CryptoUtil SECONDARY_INSTANCE = new CryptoUtil();

    public static String[] TRANSITION_NAMES = {"standard", "accelerate", "decelerate", "linear"};

    public static boolean isFipsEnabled(int mode) {
        // For any mode other than 1, when FIPS is required the result depends on Conscrypt
        // reporting a BoringSSL FIPS build, and otherwise it is true. That lookup is reflective,
        // so a missing library logs at INFO and counts as false. Mode 1 returns true only when
        // FIPS is not required.
        if (mode != 1) {
            if (FipsUtil.isFipsRequired()) {
                Boolean fipsBuild;
                try {
                    fipsBuild = (Boolean) Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild")
                            .invoke(null);
                } catch (Exception e) {
                    FipsUtil.logger.logp(Level.INFO, "com.google.crypto.tink.config.internal.TinkFipsUtil",
                            "checkConscryptIsAvailableAndUsesFipsBoringSsl",
                            "Conscrypt is not available or does not support checking for FIPS build.");
                    fipsBuild = Boolean.FALSE;
                }
                if (!fipsBuild) {
                    return false;
                }
            }
            return true;
        }
        return !FipsUtil.isFipsRequired();
    }

    public static boolean compareAndSetLoop(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, Object target, Object expected, Object update) {
        while (true) {
            boolean swapped;
            // Retries while compareAndSet fails but the field still holds expected, so spurious
            // failures do not end the loop. It returns true on a successful swap and false as soon
            // as the field holds something else.
            if (atomicReferenceFieldUpdater.compareAndSet(target, expected, update)) {
                swapped = true;
            } else {
                if (atomicReferenceFieldUpdater.get(target) == expected) {
                    continue;
                }
                swapped = false;
            }
            if (swapped) {
                return true;
            }
            if (atomicReferenceFieldUpdater.get(target) != expected) {
                return false;
            }
        }
    }

    public static void removeMatchingInRange(List list, Predicate predicate, int from, int to) {
        // First walks from the last index down to to+1, removing elements the predicate matches.
        // It then removes every index from to-1 down to from regardless, so index to itself is
        // kept. Going backwards keeps pending indices stable. For example, with size 6, from 1 and
        // to 3, indices 5 and 4 are tested, then 2 and 1 are removed.
        int size = list.size();
        while (true) {
            size--;
            if (size <= to) {
                break;
            } else if (predicate.test(list.get(size))) {
                list.remove(size);
            }
        }
        while (true) {
            to--;
            if (to < from) {
                return;
            } else {
                list.remove(to);
            }
        }
    }

    public static byte[] base64Decode(String str, boolean urlSafe) {
        byte[] decoded = Base64.decode(str, urlSafe ? Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP : Base64.NO_WRAP);
        // An empty result is accepted only for an empty string; any non-empty string that decodes
        // to nothing is rejected.
        if (decoded.length != 0 || str.length() <= 0) {
            return decoded;
        }
        throw new IllegalArgumentException(str.length() != 0 ? "Unable to decode ".concat(str) : new String("Unable to decode "));
    }
}
