/*
 * Lazily created singleton that sets Firebase Remote Config defaults and later fetches, activates
 * and returns typed values. setDefaults records the runtime class of each default in valueTypes
 * and adds an is_spend_user_ default of false when the caller gave none. It also turns developer
 * mode on whenever debug logging is on. fetch downloads and activates the config, then builds a
 * map with one value per recorded key, read through the getter that matches its class. It adds
 * is_spend_user_ as a Boolean when that key was not typed, so setDefaults must run first for any
 * caller keys to appear.
 */
package com.zenratra.analytics.a;

import com.zenratra.utils.DebugLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigManager {

    /**
     * Never assigned in this class, so it keeps the default 0, and every fetch passes 0 as the
     * cache expiration.
     */
    private static long cacheExpiration;
    /**
     * Maps each key to the class of its default from the last non-null setDefaults call; null
     * until then, and a later call with null keeps the old map.
     */
    private HashMap<String, Class<?>> valueTypes;
    private final String spendUserKey = "is_spend_user_";

    /**
     * The nested holder defers creating the instance until getInstance first runs, relying on
     * thread-safe class initialisation.
     */
    private static class Holder {
        private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    }

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean setDefaults(final Map<String, Object> keyAndDefault) {
        try {
            Map<String, Object> defaults;
            // A null map still installs one default, the spend-user key.
            if (keyAndDefault == null) {
                defaults = new HashMap<>();
            } else {
                // The caller's own map is passed to Firebase and receives the spend-user key
                // below.
                defaults = keyAndDefault;
                // Types are recorded before the spend-user default is added, so that key is typed
                // only when the caller supplied it.
                valueTypes = new HashMap<>();
                for (Map.Entry<String, Object> entry : keyAndDefault.entrySet()) {
                    // A null default value throws here; the catch below then makes the method
                    // return false.
                    valueTypes.put(entry.getKey(), entry.getValue().getClass());
                }
            }
            //未設定時默認寫入 false
            if (!defaults.containsKey(spendUserKey)) {
                defaults.put(spendUserKey, false);
            }

            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(DebugLog.isDebug())
                    .build();
            remoteConfig.setConfigSettings(configSettings);
            remoteConfig.setDefaults(defaults);
            return true;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }

    public void fetch(final RemoteConfigCallback callback) {
        //fetch 和 remoteConfig.activateFetched(); 是两个步骤
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation makes the getters below return the fetched values instead
                            // of earlier ones or defaults.
                            remoteConfig.activateFetched();
                            HashMap<String, Object> result = new HashMap<>();


                            if (valueTypes != null) {
                                for (Map.Entry<String, Class<?>> entry : valueTypes.entrySet()) {
                                    String k = entry.getKey();
                                    Class<?> c = entry.getValue();
                                    // Classes are compared by simple name, so Integer defaults
                                    // come back as Long and Float defaults as Double; a default
                                    // {"lives": 3} makes fetch return "lives" as a Long read by
                                    // getLong.
                                    if (String.class.getSimpleName().equals(c.getSimpleName())) {
                                        result.put(k, remoteConfig.getString(k));
                                    } else if (Boolean.class.getSimpleName().equals(c.getSimpleName())) {
                                        result.put(k, remoteConfig.getBoolean(k));
                                    } else if (Long.class.getSimpleName().equals(c.getSimpleName())
                                            || Integer.class.getSimpleName().equals(c.getSimpleName())) {
                                        result.put(k, remoteConfig.getLong(k));
                                    } else if (Double.class.getSimpleName().equals(c.getSimpleName())
                                            || Float.class.getSimpleName().equals(c.getSimpleName())) {
                                        result.put(k, remoteConfig.getDouble(k));
                                    } else {
                                        // A key whose default has any other class is logged and
                                        // left out of the result.
                                        DebugLog.d("Get Firebase RemoteCofigs Fail, " + k + "'s Class type is not 'String、Boolean、Long or Double'");
                                    }
                                }
                            }
                            //未在默認值中指定類型時，按布爾值讀取
                            if (valueTypes == null || !valueTypes.containsKey(spendUserKey))
                                result.put(spendUserKey, remoteConfig.getBoolean(spendUserKey));
                            // The map is rebuilt on every successful fetch, so a caller may keep
                            // it.
                            if (callback != null)
                                callback.onSuccess(result);
                        } else {
                            if (callback != null)
                                callback.onFailure("Get Firebase RemoteCofigs Fail, " + task.getException().getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * onSuccess receives the typed map built by fetch; onFailure receives a message, either the
     * fetch error text or the facade's disabled notice.
     */
    public interface RemoteConfigCallback {
        void onSuccess(Map<String,Object> map);
        void onFailure(String msg);
    }
}
