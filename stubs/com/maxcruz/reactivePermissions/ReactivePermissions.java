/* Stand-in for reactivePermissions' ReactivePermissions: asks the platform for permissions and hands each answer to the subscribed consumers as a Pair(name, granted). */
package com.maxcruz.reactivePermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.maxcruz.reactivePermissions.entity.Permission;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

public class ReactivePermissions {
    private final Activity activity;
    private final int requestCode;
    private final Answers answers = new Answers();
    private final List<Consumer<? super Pair<String, Boolean>>> consumers = new ArrayList<>();

    public ReactivePermissions(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /** The stream of answers, to subscribe to. */
    public Answers observeResultPermissions() {
        return answers;
    }

    /** Asks for the permissions; when all are granted already the answers are handed on at once. */
    public void evaluate(List<Permission> permissions) {
        // This stub reads only each permission's name; the library also uses explanationResource
        // and canContinue, to explain a refused permission.
        String[] names = new String[permissions.size()];
        boolean allGranted = true;
        for (int i = 0; i < names.length; i++) {
            names[i] = permissions.get(i).permission;
            if (activity.checkSelfPermission(names[i]) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            int[] results = new int[names.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            receive(names, results);
        } else {
            activity.requestPermissions(names, requestCode);
        }
    }

    /** Hands the platform's answers (from onRequestPermissionsResult) to the consumers. */
    public void receive(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Pair<String, Boolean> answer = new Pair<>(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            for (Consumer<? super Pair<String, Boolean>> consumer : new ArrayList<>(consumers)) {
                try {
                    consumer.accept(answer);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public class Answers {
        /** Subscribes a consumer to every later answer. */
        public void subscribe(Consumer<? super Pair<String, Boolean>> consumer) {
            consumers.add(consumer);
        }
    }
}
