/*
 * Process-wide singleton that loads plug-in services named in the "serviceClassPath" array of the
 * project.json asset and forwards activity lifecycle calls to them. initialize must run first: it
 * stores the context, which readAsset needs, and builds the services list, which is null until
 * then and is read by every forwarding method. Each forwarding method calls the services in the
 * array's order.
 */
package com.zaldelia.ixtafen.cocos.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zaldelia.ixtafen.cocos.lib.service.CocosService;

public class ServiceManager {
    private static ServiceManager instance;
    private Context context = null;
    private List<CocosService> services;

    public static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * Works only after the services list has been built by loadServices or initialize.
     */
    public void attachContext(Context context) {
        this.context = context;
        for (CocosService service : services) {
            service.attachContext(context);
        }
    }

    /**
     * Any exception is printed and ends the loop. Services created before the failure are kept,
     * because the list is assigned after the catch.
     */
    public void loadServices() {
        List<CocosService> localServices = new ArrayList<>();
        try {
            String json = readAsset(context, "project.json");
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("serviceClassPath");
            if (jsonArray == null) {
                return;
            }

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                String classPath = jsonArray.getString(i);
                Class clazz = Class.forName(classPath);
                // Each class needs an accessible no-argument constructor and must implement
                // CocosService; otherwise the exception stops the loading of later entries.
                CocosService service = (CocosService) clazz.newInstance();
                localServices.add(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        services = localServices;
    }


    /**
     * Lines are joined without separators, which is harmless for JSON. A read failure returns an
     * empty string, which then fails JSON parsing in loadServices and leaves an empty service
     * list.
     */
    private String readAsset(Context context, String assetFileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        String line;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open(assetFileName)));
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // clear string builder since failed to read.
            stringBuilder.delete(0, stringBuilder.length());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Services get the surface only here, after loading, so services added by a later loadServices
     * call never receive initialize.
     */
    public void initialize(GLSurfaceView surfaceView, Context context) {
        this.context = context;
        loadServices();
        for (CocosService service : services) {
            service.initialize(surfaceView);
        }
    }

    public void onStart() {
        for (CocosService service : services) {
            service.onStart();
        }
    }

    public void onResume() {
        for (CocosService service : services) {
            service.onResume();
        }
    }

    public void onPause() {
        for (CocosService service : services) {
            service.onPause();
        }
    }

    public void onStop() {
        for (CocosService service : services) {
            service.onStop();
        }
    }

    public void onDestroy() {
        for (CocosService service : services) {
            service.onDestroy();
        }
    }

    public void onRestart() {
        for (CocosService service : services) {
            service.onRestart();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (CocosService service : services) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent data) {
        for (CocosService service : services) {
            service.onNewIntent(data);
        }
    }

    public void onConfigurationChanged(Configuration config) {
        for (CocosService service : services) {
            service.onConfigurationChanged(config);
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        for (CocosService service : services) {
            service.onCreate(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        for (CocosService service : services) {
            service.onSaveInstanceState(bundle);
        }
    }

    public void onClose() {
        for (CocosService service : services) {
            service.onClose();
        }
    }
}
