package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * Resolves {@link ColorStateList}s and drawables given their resource ID.
 */
@SuppressLint("RestrictedAPI")
public final class ColorResources {
    /**
     * One TypedValue per thread, reused by isColorResource instead of allocating one per lookup.
     */
    private static final ThreadLocal<TypedValue> tempValue = new ThreadLocal<>();
    /**
     * Weak keys let a Context be garbage-collected together with its entries. WeakHashMap is not
     * synchronized, so every access holds cacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> colorCache = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    /**
     * Represents a cache entry for a {@link ColorStateList} and the {@link Configuration} for which it was
     * built.
     */
    private static class CacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;

        CacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }

    /**
     * Add a new {@link ColorStateList} to the list of cached items.
     *
     * @param context        Context that can be used to rebuild the {@link ColorStateList}
     * @param resId          Resource ID of the {@link ColorStateList}
     * @param colorStateList Freshly built {@link ColorStateList}
     */
    private static void cacheColorStateList(final Context context, final int resId, final ColorStateList colorStateList) {
        synchronized (cacheLock) {
            // Entries are kept per Context because the same resource can resolve differently in
            // each Context.
            SparseArray<CacheEntry> entries = colorCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorCache.put(context, entries);
            }
            // The configuration at build time is stored, so a later lookup can drop the entry once
            // the configuration changes, for example after a rotation or a locale change.
            // SparseArray.append also accepts keys out of order.
            entries.append(resId, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    /**
     * Retrieves the cached {@link ColorStateList} for a given {@link Context} and resource identifier. When unavailable a null
     * pointer is returned.
     *
     * @param context Context that is used to derive the current configuration
     * @param resId   Resource ID of the {@link ColorStateList} that will be retrieved
     * @return The cached {@link ColorStateList} if found. When not found a null pointer is returned
     */
    private static ColorStateList getCachedColorStateList(final Context context, final int resId) {
        synchronized (cacheLock) {
            final SparseArray<CacheEntry> entries = colorCache.get(context);
            if (entries != null && entries.size() > 0) {
                final CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // A stale entry is removed rather than returned, so the caller rebuilds it for
                    // the current configuration.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the {@link ColorStateList} from the context on API 23 and later; on older versions it is taken
     * from the cache or inflated from XML.
     *
     * @param context Context that is used to retrieve the {@link ColorStateList}
     * @param resId   Resource ID of the {@link ColorStateList}
     * @return Resolved {@link ColorStateList} for the given resource ID
     */
    public static ColorStateList getColorStateList(final Context context, final int resId) {

        // From API 23 the framework resolves color state lists against the context's theme itself,
        // so the cache is not used at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }

        // Try to hit cache
        {
            final ColorStateList colorStateList = getCachedColorStateList(context, resId);
            if (colorStateList != null) {
                return colorStateList;
            }
        }

        // (Re-)Build ColorStateList
        {
            final ColorStateList colorStateList = inflateColorStateList(context, resId);
            if (colorStateList != null) {
                cacheColorStateList(context, resId, colorStateList);
                return colorStateList;
            }
        }

        // Reached when inflation gives null, either for a plain color resource or after a parse
        // failure.
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(final Context context, final int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = tempValue.get();
        if (tv == null) {
            tv = new TypedValue();
            tempValue.set(tv);
        }
        return tv;
    }

    /**
     * Inflates the requested resource as a {@link ColorStateList}.
     *
     * @param context Context used to inflate the {@link ColorStateList}
     * @param resId   Resource ID of the {@link ColorStateList}
     * @return Resolved {@link ColorStateList}
     */
    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // A plain color value cannot be inflated as a ColorStateList
        if (isColorResource(context, resId)) {
            return null;
        }

        final Resources r = context.getResources();
        final XmlResourceParser xmlParser = r.getXml(resId);

        try {
            // Parse errors are logged and turned into null, so getColorStateList falls back
            // instead of throwing.
            return ColorStateListInflaterCompat.createFromXml(r, xmlParser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    private static boolean isColorResource(Context context, int resId) {
        final Resources r = context.getResources();
        final TypedValue value = getTypedValue();
        // With resolveRefs true, references are followed, so a color that points at another color
        // still counts as a color.
        r.getValue(resId, value, true);
        // This range covers every inline color format: #RGB, #ARGB, #RRGGBB and #AARRGGBB.
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

}
