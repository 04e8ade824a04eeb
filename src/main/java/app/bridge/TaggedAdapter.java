/*
 * One class serves many unrelated roles, and the kind code set by each constructor decides which
 * role an instance plays. The roles include a consent map, a log router, a byte reader over a
 * ByteBuffer, an image resizer, a platform-view method handler, readers of payload fields, a
 * layout helper and a loader factory. Every role-specific method casts the shared target field to
 * the type its role expects, so an instance must only be used through the methods that match the
 * constructor that built it. The toString and createFetcher methods branch on kind themselves. The
 * byte-reading methods share the buffer's position, so each read or skip moves the starting point
 * of the next call.
 */
package app.bridge;

import options.ConfigHolder;

import app.coordination.MultiRoleAdapter;
import channel.PigeonChannel;
import channels.ViewChannel;

import payload.Listener;
import payload.UrlData;
import payload.PayloadData;
import payload.TagGroup;
import payload.Meta;
import payload.Details;
import payload.Entry;
import payload.Size;
import payload.Tag;
import payload.Extent;
import payload.LineType;
import payload.Link;
import payload.Spec;
import payload.Bundle;
import payload.Author;
import payload.Header;
import payload.Wrapper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;

import results.ResultHolder;

import support.LogChannel;
import support.Logger;
import support.Service;
import support.ExifCopier;
import support.ConsentType;
import support.ConsentSource;
import support.LogContext;

import messaging.ChannelCodecs;
import messaging.MessageChannel;
import messaging.MethodCall;
import messaging.MethodHandler;
import messaging.MethodResult;
import messaging.BasicChannel;
import messaging.ScribeCodecs;
import messaging.KeyCodecs;

import io.flutter.embedding.engine.FlutterJNI;

import window.WindowHost;
import window.WindowCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import menu.MenuListener;
import menu.MenuBuilder;

import panel.PanelListener;
import panel.Fetcher;

import layout.BoundsCallback;
import layout.LayoutHost;
import layout.LayoutParams;

import loading.UriFetcherFactory;
import loading.UriLoader;
import loading.LoaderFactory;

public final class TaggedAdapter implements MethodHandler, io.flutter.plugin.editing.b_2, PanelListener, MenuListener,
        tasks.SuccessListener, Listener, scanning.PayloadSource, Fetcher, BoundsCallback, LoaderFactory,
        loading.AssetFetcherFactory, UriFetcherFactory, content.ContentInfoSource, headers.ByteReader,
        inject.ValueProvider {
    // Selects which of the roles below this instance plays; target holds the matching backing object.
    public final int kind;
    /**
     * Each method casts this to the type its role needs, so calling a method meant for another
     * kind fails with a ClassCastException.
     */
    public Object target;

    /**
     * The caller must pass a kind that matches the runtime type of target, because methods cast
     * target without checking kind.
     */
    public TaggedAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 1 starts with an empty consent map, so toString reports every consent type as UNSET
     * until setConsent or setConsentFromCode fills it.
     */
    public TaggedAdapter() {
        kind = 1;
        target = new EnumMap<>(ConsentType.class);
    }

    /**
     * Kind 2 keeps a non-null LogContext whose host must be a Service, which invokeChannelMethod
     * relies on.
     */
    public TaggedAdapter(LogContext logContext) {
        kind = 2;
        target = Objects.requireNonNull(logContext);
    }

    /**
     * Kind 11 keeps the activity so that saveScaledBitmap can write into its cache directory.
     */
    public TaggedAdapter(Activity activity, ExifCopier exifCopier) {
        kind = 11;
        target = activity;
    }

    /**
     * Registers a ResultHolder, tagged with a code that follows kind, as the handler of a channel
     * chosen by kind; target is not assigned here.
     */
    public TaggedAdapter(dart.Messenger messenger, int kind) {
        this.kind = kind;
        // The default label comes first but still matches only kinds other than 7 and 8, so every
        // such kind is registered on the mouse cursor channel.
        switch (this.kind) {
            default:
                ResultHolder handler = new ResultHolder(this, 5);
                BasicChannel channel = new BasicChannel(messenger, "flutter/mousecursor", ChannelCodecs.INSTANCE, null);
                channel.setHandler(handler);
                break;
            case 7:
                handler = new ResultHolder(this, 7);
                channel = new BasicChannel(messenger, "flutter/scribe", ScribeCodecs.INSTANCE, null);
                channel.setHandler(handler);
                break;
            case 8:
                handler = new ResultHolder(this, 8);
                channel = new BasicChannel(messenger, "flutter/spellcheck", ChannelCodecs.INSTANCE, null);
                channel.setHandler(handler);
                break;
        }
    }

    /**
     * Kind 4 wraps the given messenger in a channel for key events, using the key codec.
     */
    public TaggedAdapter(MessageChannel messageChannel) {
        kind = 4;
        target = new PigeonChannel(messageChannel, "flutter/keyevent", KeyCodecs.INSTANCE, null);
    }

    /**
     * Kind 18 stores the outermost memoized provider; it wraps the adapter layer, which in turn
     * wraps the context provider and the default provider.
     */
    public TaggedAdapter(Context context) {
        kind = 18;
        contexts.ContextProvider contextProvider = new contexts.ContextProvider(context, 6);

        providers.Provider defaultProvider = providers.Providers.memoize(defaults.DefaultFactory.INSTANCE);
        providers.Provider adapterProvider = providers.Providers.memoize(
                new MultiRoleAdapter(contextProvider, defaultProvider, 23));
        target = providers.Providers.memoize(new views.ProviderAdapter(adapterProvider, 17));
    }

    /**
     * Kind 15 stores only the holder; the module is null-checked and then dropped.
     */
    public TaggedAdapter(views.ContextModule module, ResultHolder holder) {
        kind = 15;
        target = holder;
        Objects.requireNonNull(module);
    }

    /**
     * Kind 26 stores the caller's buffer object itself, so reads and skips here move its position
     * for the caller too, and the byte order is changed on that same buffer.
     */
    public TaggedAdapter(ByteBuffer buffer) {
        kind = 26;
        target = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public TaggedAdapter(ContentInfo info) {
        kind = 25;
        target = Objects.requireNonNull(info);
    }

    /**
     * Copies the entries into a new map, so later changes to either map do not affect the other.
     */
    public TaggedAdapter(EnumMap map) {
        kind = 1;
        target = new EnumMap<>(ConsentType.class);
        ((EnumMap) target).putAll(map);
    }

    /**
     * Maps a numeric code to a source and stores it, replacing any earlier value for that type.
     * Both -20 and 0 map to API, and any code not listed, such as 5, stores UNSET.
     */
    public void setConsentFromCode(ConsentType type, int code) {
        ConsentSource source = ConsentSource.UNSET;
        switch (code) {
            case -30:
                source = ConsentSource.TCF;
                break;
            case -20:
                source = ConsentSource.API;
                break;
            case -10:
                source = ConsentSource.MANIFEST;
                break;
            case 0:
                source = ConsentSource.API;
                break;
            case 30:
                source = ConsentSource.INITIALIZATION;
                break;
        }
        ((EnumMap) target).put(type, source);
    }

    /**
     * Passes the asset manager and path straight to the fetcher with a fixed mode argument; this
     * works on any kind because it does not read target.
     */
    @Override
    public com.bumptech.glide.load.data.DataFetcher loadFonts(AssetManager manager, String path) {
        return new com.bumptech.glide.load.data.k(manager, path, 1);
    }

    /**
     * Requires target to be a ContentResolver, which the fetcher uses to open the uri.
     */
    @Override
    public com.bumptech.glide.load.data.DataFetcher loadFromFile(Uri uri) {
        return new com.bumptech.glide.load.data.n_2(1, uri, (ContentResolver) target);
    }

    /**
     * Overwrites any source already stored for the type.
     */
    public void setConsent(ConsentType type, ConsentSource source) {
        ((EnumMap) target).put(type, source);
    }

    /**
     * Throws EndOfDataException instead of letting the buffer underflow. The mask turns the signed
     * byte into 0 to 255, so the byte 0xF0, read as -16, is returned as 240.
     */
    @Override
    public short readUnsignedByte() throws headers.EndOfDataException {
        if (((ByteBuffer) target).remaining() < 1) {
            throw new headers.EndOfDataException();
        }
        return (short) (((ByteBuffer) target).get() & 255);
    }

    /**
     * Builds a contact-style record from the bundle, or returns null when there is no bundle.
     * Arrays that are null become empty lists, and null elements are skipped, so a list can be
     * shorter than its source array.
     */
    @Override
    public records.InfoRecord getMimeType() {
        Bundle bundle = ((PayloadData) this.target).bundle;
        if (bundle == null) {
            return null;
        }
        Header header = bundle.header;

        records.InfoRecord nameRecord;
        // The name record stays null when the header is missing, and the outer record is still
        // built.
        if (header == null) {
            nameRecord = null;
        } else {
            nameRecord = new records.InfoRecord(header.formattedName, header.pronunciation, header.prefix,
                    header.firstName, header.middleName, header.lastName, header.suffix);
        }

        ArrayList dimensionsList = new ArrayList<>();
        Entry[] entries = bundle.entries;
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                Entry entry = entries[i];
                if (entry != null) {
                    dimensionsList.add(new values.Dimensions(entry.number, entry.type));
                }
            }
        }

        ArrayList documentList = new ArrayList<>();
        Author[] authors = bundle.authors;
        if (authors != null) {
            for (int i = 0; i < authors.length; i++) {
                Author author = authors[i];
                if (author != null) {
                    documentList.add(new values.DocumentInfo(author.type, author.address, author.subject, author.body));
                }
            }
        }

        String[] urls = bundle.urls;
        // Arrays.asList returns a fixed-size list backed by the payload's array, while a null
        // array gives a new, growable empty list.
        List urlList = urls != null ? Arrays.asList(urls) : new ArrayList<>();

        ArrayList tagList = new ArrayList<>();
        TagGroup[] tagGroups = bundle.tagGroups;
        if (tagGroups != null) {
            for (int i = 0; i < tagGroups.length; i++) {
                TagGroup group = tagGroups[i];
                if (group != null) {
                    tagList.add(new values.TagInfo(group.type, group.lines));
                }
            }
        }

        return new records.InfoRecord(nameRecord, bundle.organization, bundle.title, dimensionsList, documentList, urlList,
                tagList);
    }

    /**
     * Picks the thick line type only when the module support check passes. The holder carries the
     * Spec kept in target, and the resulting record is returned inside a new ConfigHolder.
     */
    @Override
    public ConfigHolder createOptions() {
        records.InfoRecord info = new records.InfoRecord();
        info.lineType = features.ModuleSupport.isAvailable() ? LineType.TYPE_THICK : LineType.TYPE_THIN;
        holders.SpecHolder holder = new holders.SpecHolder(19, false);
        holder.spec = (Spec) target;
        info.wrapper = new Wrapper(holder);
        return new ConfigHolder(info, 0);
    }

    /**
     * Ignores the success value and only tells the owner of the channel held in the ResultHolder
     * to finish.
     */
    @Override
    public void onSuccess(Object object) {
        ((tasks.ResultChannel) ((ResultHolder) target).value).owner.finish();
    }

    /**
     * Returns a path to a scaled and recompressed copy in the cache, or the original path when the
     * size can't be read, when nothing needs to change, or when the bitmap fails to decode.
     */
    public String resizeImage(String imagePath, Double maxWidth, Double maxHeight, int imageQuality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        float width = options.outWidth;
        float height = options.outHeight;
        checks.Checks.check("width", width);
        checks.Checks.check("height", height);

        // BitmapFactory leaves -1 in the out dimensions when it cannot read the file, so the image
        // is returned untouched.
        if (width == -1.0F || height == -1.0F) {
            return imagePath;
        }

        // With no limits and a quality of 100 or more there is nothing to do. A lower quality
        // still recompresses the image at its original size.
        if (maxWidth == null && maxHeight == null) {
            if (imageQuality >= 100) {
                return imagePath;
            }
        }

        try {
            // The last segment of the path becomes the base name of the output file.
            String[] pathParts = imagePath.split("/");
            String imageName = pathParts[pathParts.length - 1];
            double originalWidth = width;
            double originalHeight = height;
            double aspectRatio = originalWidth / originalHeight;

            boolean hasMaxWidth = maxWidth != null;
            boolean hasMaxHeight = maxHeight != null;

            double targetWidth;
            if (hasMaxWidth) {
                // A limit is rounded and then capped at the original size, so a limit larger than
                // the image never enlarges it.
                targetWidth = Math.min(originalWidth, Math.round(maxWidth.doubleValue()));
            } else {
                targetWidth = originalWidth;
            }
            double targetHeight;
            if (hasMaxHeight) {
                targetHeight = Math.min(originalHeight, Math.round(maxHeight.doubleValue()));
            } else {
                targetHeight = originalHeight;
            }

            // These checks compare the unrounded limits with the original size, and aspect
            // correction runs only when at least one limit is smaller.
            boolean shouldDownscaleWidth = (hasMaxWidth && maxWidth.doubleValue() < originalWidth);
            boolean shouldDownscaleHeight = (hasMaxHeight && maxHeight.doubleValue() < originalHeight);

            // For a 4000x3000 image with a 1000x1000 limit, the candidates are a width of 1333.3
            // and a height of 750. Since 750 is not above 1000, the height becomes 750 and the
            // result is 1000x750. A 3000x4000 image gives a height of 1333 > 1000, so the width
            // becomes 750 instead.
            if (shouldDownscaleWidth || shouldDownscaleHeight) {
                double downscaledWidth = targetHeight * aspectRatio;
                double downscaledHeight = targetWidth / aspectRatio;
                if (downscaledHeight > targetHeight) {
                    targetWidth = Math.round(downscaledWidth);
                } else {
                    targetHeight = Math.round(downscaledHeight);
                }
            }

            float finalWidth = (float) targetWidth;
            float finalHeight = (float) targetHeight;

            checks.Checks.check("width", finalWidth);
            checks.Checks.check("height", finalHeight);

            // The sample size is taken from a fresh Options object, so its out dimensions are still unset here.
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // The casts truncate the target size to whole pixels for the sample-size test.
            int reqWidth = (int) finalWidth;
            int reqHeight = (int) finalHeight;
            int outHeight = decodeOptions.outHeight;
            int outWidth = decodeOptions.outWidth;

            int sampleSize;
            // The loop doubles the sample size while both halved dimensions divided by it still
            // reach the request. For out dimensions of 4000x3000 and a request of 1000x750, it
            // tries 1 and then 2, and stops at 4 because 2000/4 = 500 < 1000.
            if (outHeight <= reqHeight && outWidth <= reqWidth) {
                sampleSize = 1;
            } else {
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                for (sampleSize = 1; halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth;
                        sampleSize *= 2) {
                }
            }
            decodeOptions.inSampleSize = sampleSize;
            // When the full decode fails, the original path is returned and no file is written.
            Bitmap decodedBitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
            if (decodedBitmap == null) {
                return imagePath;
            }

            File scaledImage = saveScaledBitmap(decodedBitmap, (double) finalWidth, (double) finalHeight, imageQuality,
                    imageName);
            String path = scaledImage.getPath();

            // A failure while copying Exif data is only logged, and the scaled file is returned
            // without that metadata.
            try {
                ExifCopier.copy(new exif.ExifData(imagePath), new exif.ExifData(path));
            } catch (Exception e) {
                Log.e("ImageResizer", "Error preserving Exif data on selected image: " + e);
            }

            return scaledImage.getPath();
        } catch (IOException e) {
            // IOException from saving is rethrown unchecked, so callers get a RuntimeException
            // instead of the original path.
            throw new RuntimeException(e);
        }
    }

    /**
     * Scales the bitmap to exactly the requested size without filtering, then writes it into the
     * activity's cache directory under the "/scaled_" prefix and the given name.
     */
    public File saveScaledBitmap(Bitmap bitmap, Double width, Double height, int quality, String name)
            throws IOException {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width.intValue(), height.intValue(), false);
        String fileName = text.Strings.concat("/scaled_", name);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Bitmaps with alpha are written as PNG, and the Android PNG encoder ignores the quality
        // argument.
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if (scaledBitmap.hasAlpha()) {
            Log.d("ImageResizer",
                    "image_picker: compressing is not supported for type PNG. Returning the image with original quality");
            compressFormat = Bitmap.CompressFormat.PNG;
        }
        // The whole image is compressed into memory first and then written to the file in a single
        // call.
        scaledBitmap.compress(compressFormat, quality, byteArrayOutputStream);
        Activity activity = (Activity) this.target;
        File cacheDir = activity.getCacheDir();
        File file = new File(cacheDir, fileName);
        // Creates the parent directory when it is missing, so the output stream can open the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // An existing file with the same name is replaced, and the stream is closed in finally
        // even if the write throws.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
        } finally {
            fileOutputStream.close();
        }
        return file;
    }

    /**
     * Handles platform-view calls by decoding each call's arguments and passing them to the
     * channel's handler. For each call it answers success(null), or "error" with the stack trace
     * when the handler throws IllegalStateException.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        ViewChannel channel = (ViewChannel) this.target;
        // With no handler set, the call returns without answering result.
        if ((io.flutter.plugin.platform.p_2) channel.handler == null) {
            return;
        }

        String method = call.method;

        Object arguments = call.arguments;
        switch (method) {
            case "create":
                Map createArgs = (Map) arguments;
                ByteBuffer buffer = null;
                // The creation parameters are optional; without them the request carries a null
                // buffer.
                if (createArgs.containsKey("params")) {
                    byte[] bytes = (byte[]) createArgs.get("params");
                    buffer = ByteBuffer.wrap(bytes);
                }
                try {
                    int viewId = ((Integer) createArgs.get("id")).intValue();
                    String viewType = (String) createArgs.get("viewType");
                    int direction = ((Integer) createArgs.get("direction")).intValue();

                    views.ViewCreationRequest request = new views.ViewCreationRequest(
                        viewId, viewType, 0.0, 0.0, 0.0, 0.0, direction, null, buffer);

                    ((io.flutter.plugin.platform.p_2) channel.handler).d(request);
                    result.success(null);
                } catch (IllegalStateException e) {
                    // Only IllegalStateException is turned into an error reply, so other
                    // exceptions, such as a ClassCastException from malformed arguments, propagate
                    // to the caller.
                    result.error("error", Log.getStackTraceString(e), null);
                }
                break;

            case "clearFocus":
                // Here the arguments are a bare Integer view id, not a map.
                int clearViewId = ((Integer) arguments).intValue();
                try {
                    ((io.flutter.plugin.platform.p_2) channel.handler).m(clearViewId);
                    result.success(null);
                } catch (IllegalStateException e) {
                    result.error("error", Log.getStackTraceString(e), null);
                }
                break;

            case "touch":
                // The touch payload is a positional list with 16 elements, indices 0 to 15. A
                // shorter list throws IndexOutOfBoundsException before any reply is sent.
                List touchArgs = (List) arguments;
                int touchViewId = ((Integer) touchArgs.get(0)).intValue();
                Number downTime = (Number) touchArgs.get(1);
                Number eventTime = (Number) touchArgs.get(2);
                int action = ((Integer) touchArgs.get(3)).intValue();
                int pointerCount = ((Integer) touchArgs.get(4)).intValue();
                Object pointerProperties = touchArgs.get(5);
                Object pointerCoords = touchArgs.get(6);
                int metaState = ((Integer) touchArgs.get(7)).intValue();
                int buttonState = ((Integer) touchArgs.get(8)).intValue();
                float xPrecision = (float) ((Double) touchArgs.get(9)).doubleValue();
                float yPrecision = (float) ((Double) touchArgs.get(10)).doubleValue();
                int deviceId = ((Integer) touchArgs.get(11)).intValue();
                int edgeFlags = ((Integer) touchArgs.get(12)).intValue();
                int source = ((Integer) touchArgs.get(13)).intValue();
                int flags = ((Integer) touchArgs.get(14)).intValue();
                // Reading the id as a Number accepts it whether the codec delivered an Integer or
                // a Long.
                long motionEventId = ((Number) touchArgs.get(15)).longValue();

                views.TouchEvent touchEvent = new views.TouchEvent(
                        touchViewId, downTime, eventTime, action, pointerCount,
                        pointerProperties, pointerCoords, metaState, buttonState, xPrecision, yPrecision,
                        deviceId, edgeFlags, source, flags, motionEventId);

                try {
                    ((io.flutter.plugin.platform.p_2) channel.handler).p(touchEvent);
                    result.success(null);
                } catch (IllegalStateException e) {
                    result.error("error", Log.getStackTraceString(e), null);
                }
                break;

            case "setDirection":
                Map directionArgs = (Map) arguments;
                int id = ((Integer) directionArgs.get("id")).intValue();
                int direction = ((Integer) directionArgs.get("direction")).intValue();
                try {
                    ((io.flutter.plugin.platform.p_2) channel.handler).c(id, direction);
                    result.success(null);
                } catch (IllegalStateException e) {
                    result.error("error", Log.getStackTraceString(e), null);
                }
                break;

            case "dispose":
                Map disposeArgs = (Map) arguments;
                int disposeViewId = ((Integer) disposeArgs.get("id")).intValue();
                try {
                    ((io.flutter.plugin.platform.p_2) channel.handler).q(disposeViewId);
                    result.success(null);
                } catch (IllegalStateException e) {
                    result.error("error", Log.getStackTraceString(e), null);
                }
                break;

            case "isSurfaceControlEnabled":
                // Reports false when the controller has no FlutterJNI, and asks the engine
                // otherwise.
                io.flutter.plugin.platform.r_2 controller =
                        (io.flutter.plugin.platform.r_2) ((io.flutter.plugin.platform.p_2) channel.handler).b;
                FlutterJNI flutterJNI = controller.e;
                Boolean isEnabled = flutterJNI != null
                        ? Boolean.valueOf(flutterJNI.IsSurfaceControlEnabled())
                        : Boolean.valueOf(false);
                result.success(isEnabled);
                break;

            default:
                // Any other method name is answered with notImplemented, so the caller can tell an
                // unknown method from a failed one.
                result.notImplemented();
                break;
        }
    }


    /**
     * When the toolbar's overflow menu is showing, the callback is told the panel closed.
     * Otherwise the menu is reported as opened only if onPreparePanel accepts it.
     */
    @Override
    public void onPanelOpened(MenuBuilder menu) {
        WindowHost host = (WindowHost) this.target;
        boolean overflowShowing = host.actionBar.toolbar.isOverflowMenuShowing();
        WindowCallback callback = host.callback;
        if (overflowShowing) {
            callback.onPanelClosed(108, menu);
        } else if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu);
        }
    }

    /**
     * Always returns false, so this listener never consumes a menu selection.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return false;
    }

    /**
     * For kind 1, the result is "1" followed by one source code per consent type in enum order,
     * with missing entries written as UNSET's code. For kind 25, the ContentInfo's own text is
     * wrapped. Other kinds use Object's default.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 1:
                StringBuilder builder = new StringBuilder("1");
                for (ConsentType type : ConsentType.values()) {
                    ConsentSource source = (ConsentSource) ((EnumMap) target).get(type);
                    if (source == null) {
                        source = ConsentSource.UNSET;
                    }
                    builder.append(source.code());
                }
                return builder.toString();
            case 25:
                return "ContentInfoCompat{" + ((ContentInfo) target) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Picks a log channel of the Service logger from level and flags, then logs the message with
     * up to three arguments. checkInitialized runs before any channel is read.
     */
    public void invokeChannelMethod(int level, String message,
                                    List args, boolean inService, boolean monitored) {
        core.Component component = (LogContext) target;
        LogChannel channel;
        // Level 1 gives verbose, 2 error, 4 info and 5 warning. Level 3 and any other value fall
        // through to debug.
        int index = level - 1;
        Logger logger = ((Service) component.host).logger;
        Service.checkInitialized(logger);

        switch (index) {
            case 0:
                channel = logger.verbose;
                break;
            case 1:
                // For errors and warnings, inService takes precedence, then an unmonitored flag,
                // and the plain channel is used only for monitored calls outside the service.
                if (inService) {
                    channel = logger.errorInService;
                } else if (!monitored) {
                    channel = logger.errorUnmonitored;
                } else {
                    channel = logger.error;
                }
                break;
            case 3:
                channel = logger.info;
                break;
            case 4:
                if (inService) {
                    channel = logger.warningInService;
                } else if (!monitored) {
                    channel = logger.warningUnmonitored;
                } else {
                    channel = logger.warning;
                }
                break;
            default:
                channel = logger.debug;
                break;
        }
        // With 0 or more than 3 arguments, only the message is logged and the arguments are
        // dropped. The three-argument call passes the message first, while the one- and
        // two-argument calls pass it last.
        switch (args.size()) {
            case 1:
                channel.logWithArgument(args.get(0), message);
                break;
            case 2:
                channel.logWithTwoArguments(args.get(0), args.get(1), message);
                break;
            case 3:
                channel.logWithThreeArguments(message, args.get(0), args.get(1), args.get(2));
                break;
            default:
                channel.log(message);
                break;
        }
    }

    /**
     * This and the other PayloadData getters return fields of the payload as stored, so arrays are
     * returned as the payload's own objects.
     */
    @Override
    public byte[] getRawBytes() {
        return ((PayloadData) target).rawBytes;
    }

    @Override
    public View getChildAt(int index) {
        return ((LayoutHost) target).getChild(index);
    }

    /**
     * Returns the child's left edge minus its decoration inset and left margin. For example, left
     * 100, inset 8 and margin 4 give 88.
     */
    @Override
    public int getChildStart(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        LayoutHost host = (LayoutHost) target;
        host.getClass();
        return view.getLeft() - ((LayoutParams) view.getLayoutParams()).decorInsets.left - layoutParams.leftMargin;
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public Point[] getPoints() {
        return ((PayloadData) target).points;
    }

    @Override
    public int getCount() {
        return ((PayloadData) target).count;
    }

    /**
     * Returns the child's right edge plus its decoration inset and right margin. For example,
     * right 300, inset 8 and margin 4 give 312.
     */
    @Override
    public int getChildEnd(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        LayoutHost host = (LayoutHost) target;
        host.getClass();
        return view.getRight() + ((LayoutParams) view.getLayoutParams()).decorInsets.right + layoutParams.rightMargin;
    }

    /**
     * This and the similar getters below wrap one nested payload object in a value object, and
     * return null when that object is missing.
     */
    @Override
    public values.DocumentInfo getDocumentInfo() {
        Author author = ((PayloadData) this.target).author;
        if (author != null) {
            return new values.DocumentInfo(author.type, author.address, author.subject, author.body);
        }
        return null;
    }

    @Override
    public urls.UrlInfo getUrl() {
        UrlData urlData = ((PayloadData) target).urlData;
        if (urlData != null) {
            return new urls.UrlInfo(urlData.title, urlData.url);
        }
        return null;
    }

    /**
     * Returns the package name of the module's context, and throws rather than return null, as the
     * provider contract in the message requires.
     */
    @Override
    public Object get() {
        String packageName = ((views.ContextModule) target).context.getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    @Override
    public network.Metadata getMetadata() {
        Tag tag = ((PayloadData) this.target).tag;
        if (tag != null) {
            return new network.Metadata(tag.name, tag.password, tag.type);
        }
        return null;
    }

    @Override
    public String getName() {
        return ((PayloadData) target).name;
    }

    /**
     * The constructor takes the fields in a different order from how they are read: birth date and
     * issuing country go last, after the expiry date.
     */
    @Override
    public values.SourceInfo getSourceInfo() {
        Details details = ((PayloadData) this.target).details;
        if (details == null) {
            return null;
        }
        String birthDate = details.birthDate;
        String issuingCountry = details.issuingCountry;
        String documentType = details.documentType;
        String firstName = details.firstName;
        String middleName = details.middleName;
        String lastName = details.lastName;
        String gender = details.gender;
        String addressStreet = details.addressStreet;
        String addressCity = details.addressCity;
        String addressState = details.addressState;
        String addressZip = details.addressZip;
        String licenseNumber = details.licenseNumber;
        String issueDate = details.issueDate;
        String expiryDate = details.expiryDate;
        return new values.SourceInfo(documentType, firstName, middleName, lastName, gender, addressStreet,
                addressCity, addressState, addressZip, licenseNumber, issueDate, expiryDate, birthDate,
                issuingCountry);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public String getMimeTypeName() {
        return ((PayloadData) target).mimeTypeName;
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    /**
     * Returns the host's start padding unchanged.
     */
    @Override
    public int getScrollRange() {
        return ((LayoutHost) target).getStartPadding();
    }

    @Override
    public values.Range getRange() {
        Size size = ((PayloadData) target).size;
        if (size != null) {
            return new values.Range(size.width, size.height);
        }
        return null;
    }

    /**
     * Copies at most byteCount bytes into the start of buffer. It returns -1 both when the source
     * is exhausted and when byteCount is 0. For example, 10 bytes requested with 4 remaining
     * copies 4 and returns 4.
     */
    @Override
    public int read(int byteCount, byte[] buffer) {
        ByteBuffer byteBuffer = (ByteBuffer) target;
        int count = Math.min(byteCount, byteBuffer.remaining());
        if (count == 0) {
            return -1;
        } else {
            byteBuffer.get(buffer, 0, count);
            return count;
        }
    }

    @Override
    public int getIndex() {
        return ((PayloadData) target).index;
    }

    /**
     * Kind 22 loads through the asset manager with this object as its fetcher factory. Kind 23
     * loads through Resources and delegates to a uri loader built by the registry. Any other kind
     * returns a uri loader backed by this object.
     */
    @Override
    public loading.ModelLoader createFetcher(loading.LoaderRegistry registry) {
        switch (kind) {
            case 22:
                return new loading.ResourceLoader((AssetManager) target, this, 0);
            case 23:
                loading.ModelLoader uriLoader = registry.build(Uri.class, AssetFileDescriptor.class);
                return new loading.ResourceLoader((Resources) target, uriLoader);
        }
        return new UriLoader(this);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    /**
     * Java evaluates the left call first, so the first byte read becomes the high byte. The bytes
     * 0x12 and 0x34 give 0x1234.
     */
    @Override
    public int readUnsignedShort() throws headers.EndOfDataException {
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    /**
     * Returns the smallest rectangle that contains every point, or null when there are no points.
     * For the points (2,5) and (7,1), it gives left 2, top 1, right 7 and bottom 5.
     */
    @Override
    public Rect getBounds() {
        PayloadData data = (PayloadData) target;
        if (data.points == null) {
            return null;
        }

        // The extreme starting values make the first point set all four edges. An empty array
        // leaves them inverted, with left at MAX_VALUE and right at MIN_VALUE.
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;

        for (int i = 0; i < data.points.length; i++) {
            Point point = data.points[i];

            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.min(top, point.y);
            bottom = Math.max(bottom, point.y);
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Skips at most the bytes that remain, and returns how many were skipped. The result fits in
     * an int because remaining() is an int.
     */
    @Override
    public long skip(long total) {
        ByteBuffer byteBuffer = (ByteBuffer) target;
        // Casting to Buffer makes the call bind to Buffer.position(int), which moves the shared
        // position forward by the skipped count.
        int toSkip = (int) Math.min(byteBuffer.remaining(), total);
        ((Buffer) byteBuffer).position(byteBuffer.position() + toSkip);
        return toSkip;
    }

    @Override
    public values.Dimensions getDimensions() {
        Entry entry = ((PayloadData) target).entry;
        if (entry != null) {
            return new values.Dimensions(entry.number, entry.type);
        }
        return null;
    }

    @Override
    public values.ImageInfo getImageInfo() {
        Extent extent = ((PayloadData) target).extent;
        if (extent != null) {
            return new values.ImageInfo(extent.message, extent.number);
        }
        return null;
    }

    /**
     * Returns the host width minus its end padding. For example, a width of 1080 and an end
     * padding of 16 give 1064.
     */
    @Override
    public int getScrollY() {
        LayoutHost host = (LayoutHost) target;
        return host.width - host.getEndPadding();
    }

    /**
     * Returns null without meta. A missing start or end link becomes a null LinkInfo, and each
     * present link is wrapped with its raw value and a 0 second argument.
     */
    @Override
    public records.InfoRecord getLayerInfo() {
        Meta meta = ((PayloadData) this.target).meta;

        if (meta == null) {
            return null;
        }
        Link start = meta.start;

        values.LinkInfo startInfo;
        if (start == null) {
            startInfo = null;
        } else {
            startInfo = new values.LinkInfo(start.rawValue, 0);
        }
        Link end = meta.end;

        values.LinkInfo endInfo;
        if (end == null) {
            endInfo = null;
        } else {
            endInfo = new values.LinkInfo(end.rawValue, 0);
        }
        return new records.InfoRecord(meta.summary, meta.description, meta.location, meta.organizer, meta.status,
                startInfo, endInfo);
    }
}
