package com.velvatra.android.statistics;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of screens and actions that led to a page (premium page, unlock, purchase), reported
 * with its events.
 */
public class TraceRoute {

    private static final String EXTRA_ROUTE = "trace_route";
    private static final String SEPARATOR = ">";

    private final List<String> nodes = new ArrayList<String>();

    public static TraceRoute create(String from) {
        TraceRoute route = new TraceRoute();
        route.add(from);
        return route;
    }

    public static TraceRoute create(String from, String target) {
        TraceRoute route = create(from);
        route.add(target);
        return route;
    }

    /** The route an intent carries; an empty route when it carries none. */
    public static TraceRoute fromIntent(Intent intent) {
        TraceRoute route = new TraceRoute();
        String saved = intent != null ? intent.getStringExtra(EXTRA_ROUTE) : null;
        if (!TextUtils.isEmpty(saved)) {
            for (String node : saved.split(SEPARATOR)) {
                route.add(node);
            }
        }
        return route;
    }

    public void toIntent(Intent intent) {
        intent.putExtra(EXTRA_ROUTE, toString());
    }

    /** Empty nodes are left out. */
    public TraceRoute add(String node) {
        if (!TextUtils.isEmpty(node)) {
            nodes.add(node);
        }
        return this;
    }

    public TraceRoute copy() {
        TraceRoute route = new TraceRoute();
        route.nodes.addAll(nodes);
        return route;
    }

    public void toJson(JSONObject json) {
        try {
            json.put("route", toString());
        } catch (JSONException e) {
            // put fails only for a null key
        }
    }

    @Override
    public String toString() {
        return TextUtils.join(SEPARATOR, nodes);
    }
}
