/*
 * Exercises a range of library classes through their public entry points under Robolectric: a JSON
 * encoder with per-type encoders, a batched SKU-details query against a fake billing service,
 * native-ad template parsing and several dispatch tasks, consent updates that must run off the
 * main thread, byte, math and list helpers, and asset-pack session handling. Most cases call run
 * or call directly, so work finishes before the asserts, and then read the shared seen list that
 * callbacks append to. Tests that read seen in full clear it first, and the global fipsRequired
 * flag is reset before every test.
 */
package com.galdenia.elvedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ads.*;
import app.billing.*;
import app.descriptor.ObjectEncoder;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.ads.zzeio;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import common.FipsUtil;
import internal.AssetModuleService;
import internal.ConsentServiceSource;
import json.encoder.EncoderConfig;
import json.encoder.JsonEncoder;
import measurement.*;
import measurementcore.BundleReceiver;
import oblanex.*;
import playbilling.BillingService;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The library fragments, driven through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * Color checks that an enum value encodes as its constant name.
     */
    enum Color { RED }
    /**
     * Point has no built-in encoding, so the encoder test registers one for it; x starts at 3, the
     * value the expected JSON carries.
     */
    static final class Point { int x = 3; }
    /**
     * The field must be volatile for AtomicReferenceFieldUpdater.newUpdater to accept it; it
     * starts at "a" so the first compare-and-set from "a" succeeds.
     */
    static final class Ref { volatile String v = "a"; }

    final Context ctx = TestSupport.context();
    /**
     * Shared sink for callback output across calls within one test; query clears it itself, and
     * other checks clear it before asserting on the whole list.
     */
    final List<Object> seen = new ArrayList<>();

    @Before
    public void setUp() {
        // fipsRequired is static and cryptoUtilHelpers sets it to true, so it is reset here to
        // keep each test independent of run order.
        FipsUtil.fipsRequired = false;
    }

    /**
     * Encodes value with a fresh JsonEncoder over config and returns the text; encoding failures
     * propagate to the caller.
     */
    static String json(EncoderConfig config, Object value) throws Exception {
        StringWriter out = new StringWriter();
        new JsonEncoder(config).encode(value, out);
        return out.toString();
    }

    /**
     * Returns the message of any exception r throws, or null when r completes, so errors raised on
     * another thread can be carried back as text.
     */
    static String error(Runnable r) {
        try { r.run(); } catch (Exception e) { return e.getMessage(); }
        return null;
    }

    @Test
    public void encodesJsonWithRegisteredEncoders() throws Exception {
        EncoderConfig config = new EncoderConfig();
        // The lambda adds x and also a field n with a null value, giving the null-handling switch
        // below something to drop.
        config.registerEncoder(Point.class, (ObjectEncoder<Point>) (p, c) -> c.add(FieldDescriptor.of("x"), p.x).add(FieldDescriptor.of("n"), null));
        // LinkedHashMap keeps insertion order, which the expected string depends on.
        Map<Object, Object> map = new LinkedHashMap<>();
        map.put("p", new Point());
        // Date(0) is the epoch and is expected as ISO-8601 UTC with milliseconds; the byte array
        // is expected as Base64 text, the enum as its name and the int array as a JSON array.
        map.put("d", new Date(0));
        map.put("b", new byte[]{1, 2, 3});
        map.put("e", Color.RED);
        map.put("a", new int[]{1, 2});
        String rest = ",\"d\":\"1970-01-01T00:00:00.000Z\",\"b\":\"AQID\",\"e\":\"RED\",\"a\":[1,2]}";
        assertEquals("{\"p\":{\"x\":3,\"n\":null}" + rest, json(config, map));
        // With ignoreNullValues set, only the null n field disappears; the rest of the output is
        // unchanged.
        config.ignoreNullValues = true;
        assertEquals("{\"p\":{\"x\":3}" + rest, json(config, map));
        // A list element with no registered encoder fails the whole encode with EncodingException.
        try { json(config, Collections.singletonList(new Object())); fail(); } catch (EncodingException e) {
            assertEquals("Couldn't find encoder for type java.lang.Object", e.getMessage());
        }
        // A map with a non-String key is rejected; only the message prefix is checked.
        try { json(config, Collections.singletonMap(1, "v")); fail(); } catch (EncodingException e) {
            assertTrue(e.getMessage().startsWith("Only String keys are currently supported in maps, got 1"));
        }
    }

    /** Answers each batch with one SkuDetails JSON per id, or the canned answer, or throws. */
    static final class FakeBilling implements BillingService {
        /**
         * Size of each ITEM_ID_LIST batch served, in order; canned answers and failures add
         * nothing here.
         */
        final List<Integer> batches = new ArrayList<>();
        /**
         * extra keeps the last extra-params bundle passed in; answer, when set, is returned
         * instead of generated details.
         */
        Bundle extra, answer;
        /**
         * When true, every query throws RemoteException to mimic a dropped connection.
         */
        boolean down;

        /**
         * Returns 3, which the VR check later reads back as its result.
         */
        public int isBillingSupportedExtraParams(String pkg, String type, Bundle e) { extra = e; return 3; }
        public Bundle getSkuDetails(String pkg, String type, Bundle skus) throws RemoteException { return reply(skus); }
        public Bundle getSkuDetailsExtraParams(String pkg, String type, Bundle skus, Bundle e) throws RemoteException { extra = e; return reply(skus); }

        /**
         * down is checked before answer, so a failure wins over a canned reply; otherwise each id
         * is echoed as a minimal productId JSON under DETAILS_LIST.
         */
        Bundle reply(Bundle skus) throws RemoteException {
            if (down) throw new RemoteException("down");
            if (answer != null) return answer;
            ArrayList<String> ids = skus.getStringArrayList("ITEM_ID_LIST"), out = new ArrayList<>();
            batches.add(ids.size());
            for (String id : ids) out.add("{\"productId\":\"" + id + "\"}");
            Bundle b = new Bundle();
            b.putStringArrayList("DETAILS_LIST", out);
            return b;
        }
    }

    /** Runs a sku query for n items; seen gets the code, the message and the details. */
    void query(BillingClientImpl client, int n) throws Exception {
        List<SkuItem> items = new ArrayList<>();
        // Ids run from s0 to s(n-1), so the last of 45 items is s44.
        for (int i = 0; i < n; i++) items.add(new SkuItem("s" + i));
        seen.clear();
        // The callback appends the result's a and b, then the details list, so seen holds exactly
        // three entries after each query.
        new TaskCallable(client, "subs", items, (r, d) -> Collections.addAll(seen, r.a, r.b, d)).call();
    }

    @Test
    public void queriesSkuDetailsInBatchesAndChecksVrSupport() throws Exception {
        FakeBilling service = new FakeBilling();
        BillingClientImpl client = new BillingClientImpl();
        // Fields are set directly; the string in b is the version later expected in the
        // extra-params bundle.
        client.b = "5.0";
        client.e = ctx;
        client.f = service;
        // 45 ids go out in batches of at most 20, that is 20, 20 and 5, and all 45 details come
        // back in id order.
        query(client, 45);
        assertEquals(Arrays.asList(20, 20, 5), service.batches);
        assertEquals(Arrays.asList(0, ""), seen.subList(0, 2));
        List<?> details = (List<?>) seen.get(2);
        assertEquals(45, details.size());
        assertEquals("s44", ((SkuDetails) details.get(44)).getSku());
        // An empty query answers code 0 with an empty list and makes no service call, so the batch
        // count stays at 3.
        query(client, 0);
        assertEquals(Arrays.asList(0, "", Collections.emptyList()), seen);
        assertEquals(3, service.batches.size());
        // With n set, the query sends an extra bundle carrying the version from b.
        client.n = true;
        query(client, 1);
        assertEquals("5.0", service.extra.getString("playBillingLibraryVersion"));

        // A RemoteException maps to code -1 with the disconnected message and null details.
        service.down = true;
        query(client, 1);
        assertEquals(Arrays.asList(-1, "Service connection is disconnected.", null), seen);
        service.down = false;
        // A reply carrying a RESPONSE_CODE passes that code and its DEBUG_MESSAGE through.
        service.answer = new Bundle();
        service.answer.putInt("RESPONSE_CODE", 7);
        service.answer.putString("DEBUG_MESSAGE", "owned");
        query(client, 1);
        assertEquals(Arrays.asList(7, "owned"), seen.subList(0, 2));
        service.answer = new Bundle();
        // A detail entry that is not valid JSON yields code 6 and null details.
        service.answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(Collections.singletonList("not json")));
        query(client, 1);
        assertEquals(6, seen.get(0));
        assertNull(seen.get(2));

        // The VR check returns the service's code, 3, and its extra bundle has vr set to true.
        assertEquals(3, new VrBundleCallable(client, "subs").call());
        assertTrue(service.extra.getBoolean("vr"));

        BillingResult result = new BillingResult();
        // Installs a receiver on the client's d.c so DispatchRunnable with selector 0 delivers the
        // result together with a null purchase list.
        client.d.c = new PurchasesUpdatedReceiver((r, p) -> Collections.addAll(seen, r, p));
        seen.clear();
        new DispatchRunnable(client, result, 0).run();
        assertEquals(Arrays.asList(result, null), seen);
    }

    /**
     * Parses json against a template config that accepts ids 1, 2 and 3 and custom template c1;
     * debug sets debugHeadline.
     */
    NativeAdAssets parse(String json, boolean debug) throws Exception {
        RequestInfo request = new RequestInfo(new NativeAdTemplateConfig(
                new HashSet<>(Arrays.asList("1", "2", "3")), Collections.singleton("c1")));
        AdConfiguration config = new AdConfiguration();
        config.debugHeadline = debug;
        return (NativeAdAssets) new TaskCallable(new NativeAdParser(), new AdResponseContext(request), config, new JSONObject(json)).call();
    }

    /**
     * Returns the zzeio error code and message joined by a space, or null when parsing succeeds.
     */
    String rejection(String json) throws Exception {
        try { parse(json, false); } catch (zzeio e) { return e.errorCode + " " + e.getMessage(); }
        return null;
    }

    /**
     * Builds a binder over assets with the given template and media view; its callback appends its
     * three arguments concatenated into one string.
     */
    NativeAdBinder binder(int template, View media) {
        NativeAdAssets assets = new NativeAdAssets();
        assets.templateId = template;
        assets.mediaView = media;
        AdConfiguration config = new AdConfiguration();
        config.identifier = "id";
        return new NativeAdBinder(assets, (ad, asset, group) -> seen.add(ad + asset + group), config);
    }

    @Test
    public void parsesNativeTemplatesAndDispatchesAdWork() throws Exception {
        // Template 2 is accepted; headline goes into strings, rating into starRating, and the
        // partner name is taken from the nested omid_settings object.
        String ad = "{\"template_id\":2,\"headline\":\"H\",\"rating\":4.5,\"omid_settings\":{\"omid_partner_name\":\"P\"}}";
        NativeAdAssets assets = parse(ad, false);
        assertEquals(2, assets.templateId);
        assertEquals(Collections.singletonMap("headline", "H"), assets.strings);
        assertEquals(4.5, assets.starRating, 0);
        assertEquals("P", assets.omidPartnerName);
        // debugHeadline prefixes the headline with "Debug : ".
        assertEquals("Debug : H", parse(ad, true).strings.get("headline"));
        // Template 9 is outside the accepted set and c2 is not c1, so both are rejected with error
        // code 1.
        assertEquals("1 Invalid template ID: 9", rejection("{\"template_id\":9}"));
        assertEquals("1 Unexpected custom template id in the response.", rejection("{\"template_id\":3,\"custom_template_id\":\"c2\"}"));

        // Selector 1 loads the HTML into the WebView, read back through the Robolectric shadow.
        WebView web = new WebView(ctx);
        new DispatchRunnable(new HtmlLoader(web), "<p>ad</p>", 1).run();
        assertEquals("<p>ad</p>", shadowOf(web).getLastLoadData().data);

        // Selector 2 passes the parsed gmsg URI to the web view client; with no client it logs
        // under the Ads tag instead.
        new DispatchRunnable(new GmsgDispatcher(new AdWebViewHolder(new AdWebViewImpl(seen::add))), "gmsg://x?a=1", 2).run();
        assertEquals(Uri.parse("gmsg://x?a=1"), seen.remove(0));
        new DispatchRunnable(new GmsgDispatcher(new AdWebViewHolder(new AdWebViewImpl(null))), "gmsg://x", 2).run();
        assertEquals("Unable to pass GMSG, no AdWebViewClient for AdWebView!", ShadowLog.getLogsForTag("Ads").get(0).msg);

        // The fallback runs locally when the remote runner returns false or throws, but not when
        // it returns true, so local appears exactly twice.
        FallbackTask task = new FallbackTask(() -> seen.add("local"));
        new DispatchRunnable(new RemoteTaskRunner(w -> false), task, 3).run();
        new DispatchRunnable(new RemoteTaskRunner(w -> { throw new RemoteException(); }), task, 3).run();
        new DispatchRunnable(new RemoteTaskRunner(w -> true), task, 3).run();
        assertEquals(Arrays.asList("local", "local"), seen);

        seen.clear();
        // Selector 4 hands the event to the listener; a listener exception is caught and logged,
        // not rethrown, and that log is entry 2 of the Ads tag.
        new DispatchRunnable((EmitterListener) seen::add, "event", 4).run();
        new DispatchRunnable((EmitterListener) e -> { throw new IllegalStateException(); }, "bad", 4).run();
        assertEquals(Collections.singletonList("event"), seen);
        assertEquals("Event emitter exception.", ShadowLog.getLogsForTag("Ads").get(2).msg);

        seen.clear();
        View media = new View(ctx);
        // The three bindings record id2true, id1true and id1false in that order; the last part is
        // true for both calls given a media view and false for the one without.
        new DispatchRunnable(binder(6, media), new FrameLayout(ctx), 5).run();
        new DispatchRunnable(binder(1, media), null, 5).run();
        new DispatchRunnable(binder(2, null), null, 5).run();
        assertEquals(Arrays.asList("id2true", "id1true", "id1false"), seen);

        RequestInfo info = new RequestInfo(null);
        // Runnable::run as executor runs the handler's work inline, so handled is filled before
        // the assert.
        AdRequestHandler handler = new AdRequestHandler(Runnable::run);
        new DispatchRunnable(handler, info, 6).run();
        assertEquals(Collections.singletonList(info), handler.handled);
    }

    @Test
    public void updatesMeasurementConsentAndReturnsValue() throws Exception {
        MeasurementEngine engine = new MeasurementEngine();
        MeasurementBinder binder = new MeasurementBinder(engine);
        // Selector 7 applies the app's consent map through the binder; an app with an empty
        // package name is rejected.
        Runnable update = new DispatchRunnable(new AppInfo("com.x", Collections.singletonMap(ConsentType.AD_STORAGE, true)), binder, 7);
        Runnable empty = new DispatchRunnable(new AppInfo("", null), binder, 7);
        String[] errors = new String[1];
        // All three runs happen on a worker thread; the two runs of the same update leave a single
        // package entry.
        Thread worker = new Thread(() -> { update.run(); update.run(); errors[0] = error(empty); });
        worker.start();
        worker.join();
        assertEquals(Collections.singletonList("com.x"), engine.consentChangedPackages);
        assertEquals("Given String is empty or null", errors[0]);
        // The same update run on the test thread fails the worker-thread check.
        assertEquals("Call expected from worker thread", error(update));

        engine.value = "v1";
        // Selector 8 returns the engine's value to the receiver in a Bundle under the key value.
        new DispatchRunnable(new AppMeasurementDynamiteService(engine), (BundleReceiver) seen::add, 8).run();
        assertEquals("v1", ((Bundle) seen.get(0)).getString("value"));
    }

    @Test
    public void cryptoUtilHelpers() throws Exception {
        // Hex is lowercase with two digits per byte: -1 gives ff and 10 gives 0a.
        assertEquals("ff0a", CryptoUtil.toHex(new byte[]{-1, 10}));
        // Distance from (0,0) to (3,4) is 5, lerp from 10 to 20 at 0.25 is 12.5, and null sorts
        // before a non-null value.
        assertEquals(5f, CryptoUtil.distance(0, 0, 3, 4), 0);
        assertEquals(12.5f, CryptoUtil.lerp(10, 20, .25f), 0);
        assertEquals(-1, CryptoUtil.compareNullable(null, "a"));
        byte[] bytes = {(byte) 0xfb, (byte) 0xff};
        // With the URL-safe flag the output uses - and _ with no padding; without it, the standard
        // alphabet with = padding.
        assertEquals("-_8", CryptoUtil.base64Encode(bytes, true));
        assertEquals("+/8=", CryptoUtil.base64Encode(bytes, false));
        assertArrayEquals(bytes, CryptoUtil.base64Decode("-_8", true));
        assertEquals(0, CryptoUtil.base64Decode("", false).length);
        List<Integer> list = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5));
        // From 0 to 5 this leaves 0, 3 and 4: 1, 2 and the matching 5 are removed.
        CryptoUtil.removeMatchingInRange(list, x -> x.equals(5), 1, 3);
        assertEquals(Arrays.asList(0, 3, 4), list);
        AtomicReferenceFieldUpdater<Ref, String> v = AtomicReferenceFieldUpdater.newUpdater(Ref.class, String.class, "v");
        Ref ref = new Ref();
        // The loop succeeds while the field holds the expected "a", then fails once it holds "b".
        assertTrue(CryptoUtil.compareAndSetLoop(v, ref, "a", "b"));
        assertFalse(CryptoUtil.compareAndSetLoop(v, ref, "a", "c"));
        File ab = File.createTempFile("part", null), c = File.createTempFile("part", null);
        ab.deleteOnExit();
        c.deleteOnExit();
        Files.write(ab.toPath(), "ab".getBytes());
        Files.write(c.toPath(), "c".getBytes());
        assertEquals("ungWv48Bz-pBQUDeXa4iI7ADYaOWF3qctBD_YfIAFa0", CryptoUtil.sha256OfFiles(Arrays.asList(ab, c)));
        // With fipsRequired false both modes report enabled; with it true, neither does.
        assertTrue(CryptoUtil.isFipsEnabled(1) && CryptoUtil.isFipsEnabled(2));
        FipsUtil.fipsRequired = true;
        assertFalse(CryptoUtil.isFipsEnabled(1) || CryptoUtil.isFipsEnabled(2));

        // A binder whose attached interface matches the descriptor yields that local object; a
        // plain binder is wrapped so asBinder returns it; null yields null.
        Binder plain = new Binder(), attached = new Binder();
        AssetModuleService local = () -> attached;
        attached.attachInterface(local, "com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
        assertSame(plain, ((AssetModuleService) CryptoUtil.INSTANCE.asAssetModuleService(plain)).asBinder());
        assertSame(local, CryptoUtil.INSTANCE.asAssetModuleService(attached));
        assertNull(CryptoUtil.INSTANCE.asAssetModuleService(null));
        assertEquals(1, CryptoUtil.INSTANCE.getVersionCode());
    }

    @Test
    public void assetPacksReadyErrorsAndFactories() {
        // Sessions 7 and 3 are registered; the listener proxy records the name of each method
        // called on it.
        PackManager manager = new PackManager(new LockProvider());
        PackSession seven = new PackSession(), three = new PackSession();
        manager.sessions.put(7, seven);
        manager.sessions.put(3, three);
        PackListener listener = (PackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PackListener.class}, (p, m, a) -> seen.add(m.getName()));
        PackService service = new PackService(manager, new Handler(Looper.getMainLooper()), () -> listener);
        AssetPackState state = new AssetPackState();
        Bundle bundle = new Bundle();
        bundle.putInt("session_id", 7);
        // Session 7 gets status 4 and its state is kept; unknown session 8 triggers no callback,
        // so after the main looper idles only one onComplete is seen.
        new AssetPackReadyTask(service, bundle, state).run();
        bundle.putInt("session_id", 8);
        new AssetPackReadyTask(service, bundle, new AssetPackState()).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(state, service.lastState);
        assertEquals(Collections.singletonList("onComplete"), seen);
        assertEquals(4, seven.detail.status);

        PackExtractorLooper looper = new PackExtractorLooper(manager, null, null, null, null, null, null, null, null);
        // An error marks session 3 with status 5 and removes it; a second error for the
        // now-unknown session is logged under ExtractorLooper rather than thrown, and the lock is
        // not left held.
        looper.handleError(3, new Exception("disk full"));
        assertEquals(5, three.detail.status);
        assertFalse(manager.sessions.containsKey(3));
        looper.handleError(3, new Exception("disk full"));
        assertEquals("Error during error handling: Unknown pack session 3", ShadowLog.getLogsForTag("ExtractorLooper").get(0).msg);
        assertFalse(manager.lockProvider.isLocked());

        int[] made = new int[1];
        ConsentServiceSource none = () -> null, counted = () -> new Object[]{made[0]++}, mgr = () -> manager;
        // create does not call the counted source, and packProvider caches its first result, so
        // two create calls return the same object and count one.
        looper = (PackExtractorLooper) new ExtractorLooperFactory(mgr, counted, none, none, none, none, none, none, none).create();
        assertSame(manager, looper.packManager);
        assertEquals(0, made[0]);
        assertSame(looper.packProvider.create(), looper.packProvider.create());
        assertEquals(1, made[0]);
        // PackManagerFactory takes its manager from its third source.
        assertSame(manager, ((PackManagerImpl) new PackManagerFactory(none, none, mgr, none, none, none, none).create()).packManager);

        // Built from a cause, the error code is -1; built from a code, it keeps that code.
        assertEquals(-1, new AssetPackException("x", new Exception()).errorCode);
        assertEquals(-6, new AssetPackException("x", -6).errorCode);
        // getMessage returns the second argument, while the message field holds the fifth.
        StatusDetail detail = new StatusDetail(8, "detail", 2, 10L, "msg");
        assertEquals(8, detail.statusCode);
        assertEquals("detail", detail.getMessage());
        assertEquals("msg", detail.message);
    }
}
