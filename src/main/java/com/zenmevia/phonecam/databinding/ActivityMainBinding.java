/*
 * Binds the views of the main activity layout into typed fields so callers can reach each widget
 * without looking it up themselves. The inflate methods build the layout from resources and may
 * attach it to a parent, then pass the root to bind. bind looks up each required child by id in a
 * fixed order, stops at the first one that is missing, and reports that id by its resource name.
 * The resulting object holds the root as a FrameLayout plus nineteen child views. Callers use
 * getRoot as the content view and the public fields to wire up buttons, sliders, spinners and
 * switches.
 */
package com.zenmevia.phonecam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zenmevia.phonecam.R;

/**
 * Instances come only from bind, because the constructor is private. All fields are final, so a
 * binding refers to the same view objects for its whole lifetime.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Each public field is named after the view id it was found under in bind.
     */
    public final Button btnCloseSettings;
    public final Button flip;
    public final EditText ip;
    public final TextView lblExp;
    public final TextView lblQuality;
    public final TextView lblZoom;
    /**
     * This is the view passed to bind, cast to FrameLayout, and it is exposed only through
     * getRoot.
     */
    private final FrameLayout rootView;
    /**
     * Camera preview surface from the CameraX view library, looked up under the preview id.
     */
    public final PreviewView preview;
    public final Button settings;
    public final ScrollView settingsPanel;
    public final SeekBar skExp;
    public final SeekBar skQuality;
    public final SeekBar skZoom;
    public final Spinner spCamera;
    public final Spinner spFps;
    public final Spinner spRes;
    public final Button start;
    public final TextView status;
    /**
     * The mirror and torch toggles are Material Components switches, so a layout that uses a plain
     * Switch there fails the lookup cast.
     */
    public final SwitchMaterial swMirror;
    public final SwitchMaterial swTorch;

    /**
     * Stores its arguments without checks, since bind calls it only after every lookup has
     * returned non-null.
     */
    private ActivityMainBinding(FrameLayout rootView, Button btnCloseSettings, Button flip, EditText ip, TextView lblExp, TextView lblQuality, TextView lblZoom, PreviewView preview, Button settings, ScrollView settingsPanel, SeekBar skExp, SeekBar skQuality, SeekBar skZoom, Spinner spCamera, Spinner spFps, Spinner spRes, Button start, TextView status, SwitchMaterial swMirror, SwitchMaterial swTorch) {
        this.rootView = rootView;
        this.btnCloseSettings = btnCloseSettings;
        this.flip = flip;
        this.ip = ip;
        this.lblExp = lblExp;
        this.lblQuality = lblQuality;
        this.lblZoom = lblZoom;
        this.preview = preview;
        this.settings = settings;
        this.settingsPanel = settingsPanel;
        this.skExp = skExp;
        this.skQuality = skQuality;
        this.skZoom = skZoom;
        this.spCamera = spCamera;
        this.spFps = spFps;
        this.spRes = spRes;
        this.start = start;
        this.status = status;
        this.swMirror = swMirror;
        this.swTorch = swTorch;
    }

    /**
     * The return type is narrowed from View to FrameLayout, so callers get the concrete root type
     * without a cast.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so LayoutInflater ignores the layout parameters declared on the
     * root element, and the view is returned unattached.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * False is always passed to LayoutInflater.inflate so that it returns the layout root rather
     * than the parent. Passing true there would make it return parent, and bind would then look up
     * the children under the wrong view.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A non-null parent is used only to generate layout parameters for the root; the root is
        // not attached to it at this step.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws
            // NullPointerException. Attaching is done here rather than by inflate so the same view
            // is both attached and bound.
            parent.addView(root);
        }
        // The root is bound after any attaching, so the binding wraps the view that is actually in
        // the hierarchy.
        return bind(root);
    }

    /**
     * The view must be this layout's root, and it must be a FrameLayout, or the cast at
     * construction throws ClassCastException. That check comes only after all child lookups have
     * succeeded. Lookups search beneath the given view for each id.
     */
    public static ActivityMainBinding bind(View view) {
        // Holds the id being looked up so a missing view can be reported by name.
        int viewId = R.id.btnCloseSettings;
        // Each lookup assumes the view with that id has the declared type. A layout change to
        // another widget type throws ClassCastException here instead of returning null.
        Button btnCloseSettings = ViewBindings.findChildViewById(view, viewId);
        // Each check gates the next lookup, so the first missing view ends the search. For
        // example, if btnCloseSettings is found but flip is not, viewId still holds R.id.flip when
        // control reaches the throw.
        if (btnCloseSettings != null) {
            viewId = R.id.flip;
            Button flip = ViewBindings.findChildViewById(view, viewId);
            if (flip != null) {
                viewId = R.id.ip;
                EditText ip = ViewBindings.findChildViewById(view, viewId);
                if (ip != null) {
                    viewId = R.id.lblExp;
                    TextView lblExp = ViewBindings.findChildViewById(view, viewId);
                    if (lblExp != null) {
                        viewId = R.id.lblQuality;
                        TextView lblQuality = ViewBindings.findChildViewById(view, viewId);
                        if (lblQuality != null) {
                            viewId = R.id.lblZoom;
                            TextView lblZoom = ViewBindings.findChildViewById(view, viewId);
                            if (lblZoom != null) {
                                viewId = R.id.preview;
                                // The preview lookup uses the same null gate as the plain widgets,
                                // so a layout without the PreviewView fails here like any other
                                // missing view.
                                PreviewView preview = ViewBindings.findChildViewById(view, viewId);
                                if (preview != null) {
                                    viewId = R.id.settings;
                                    Button settings = ViewBindings.findChildViewById(view, viewId);
                                    if (settings != null) {
                                        viewId = R.id.settingsPanel;
                                        ScrollView settingsPanel = ViewBindings.findChildViewById(view, viewId);
                                        if (settingsPanel != null) {
                                            viewId = R.id.skExp;
                                            SeekBar skExp = ViewBindings.findChildViewById(view, viewId);
                                            if (skExp != null) {
                                                viewId = R.id.skQuality;
                                                SeekBar skQuality = ViewBindings.findChildViewById(view, viewId);
                                                if (skQuality != null) {
                                                    viewId = R.id.skZoom;
                                                    SeekBar skZoom = ViewBindings.findChildViewById(view, viewId);
                                                    if (skZoom != null) {
                                                        viewId = R.id.spCamera;
                                                        Spinner spCamera = ViewBindings.findChildViewById(view, viewId);
                                                        if (spCamera != null) {
                                                            viewId = R.id.spFps;
                                                            Spinner spFps = ViewBindings.findChildViewById(view, viewId);
                                                            if (spFps != null) {
                                                                viewId = R.id.spRes;
                                                                // The three spinners are checked in the order
                                                                // camera, fps, resolution, and the error names
                                                                // whichever of them is missing first.
                                                                Spinner spRes = ViewBindings.findChildViewById(view, viewId);
                                                                if (spRes != null) {
                                                                    viewId = R.id.start;
                                                                    Button start = ViewBindings.findChildViewById(view, viewId);
                                                                    if (start != null) {
                                                                        viewId = R.id.status;
                                                                        TextView status = ViewBindings.findChildViewById(view, viewId);
                                                                        if (status != null) {
                                                                            viewId = R.id.swMirror;
                                                                            SwitchMaterial swMirror = ViewBindings.findChildViewById(view, viewId);
                                                                            if (swMirror != null) {
                                                                                viewId = R.id.swTorch;
                                                                                SwitchMaterial swTorch = ViewBindings.findChildViewById(view, viewId);
                                                                                // swTorch is the last required view; only after it
                                                                                // is found does control reach the constructor.
                                                                                if (swTorch != null) {
                                                                                    // Returned only after all nineteen lookups succeed, so
                                                                                    // every public field is non-null.
                                                                                    return new ActivityMainBinding((FrameLayout) view, btnCloseSettings, flip, ip, lblExp, lblQuality, lblZoom, preview, settings, settingsPanel, skExp, skQuality, skZoom, spCamera, spFps, spRes, start, status, swMirror, swTorch);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the last id tried into
        // its package:type/entry name, so the message shows which layout view is absent instead of
        // a bare integer.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
