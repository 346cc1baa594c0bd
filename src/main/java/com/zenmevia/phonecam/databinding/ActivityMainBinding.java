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
 * Typed references to the identified views in activity_main. They are fixed at bind time and are
 * not re-resolved if the hierarchy later changes.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final Button btnCloseSettings;
    public final Button flip;
    public final EditText ip;
    public final TextView lblExp;
    public final TextView lblQuality;
    public final TextView lblZoom;
    /**
     * The root is kept private and exposed only through getRoot, so it matches the ViewBinding
     * contract.
     */
    private final FrameLayout rootView;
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
    public final SwitchMaterial swMirror;
    public final SwitchMaterial swTorch;

    /**
     * Arguments are stored by position, and several share a type (four Buttons, four TextViews,
     * three SeekBars, three Spinners), so a swapped argument still compiles but wires the wrong
     * widget. Keep this order in step with the call in bind.
     */
    private ActivityMainBinding(FrameLayout frameLayout, Button button, Button button2, EditText editText, TextView textView, TextView textView2, TextView textView3, PreviewView previewView, Button button3, ScrollView scrollView, SeekBar seekBar, SeekBar seekBar2, SeekBar seekBar3, Spinner spinner, Spinner spinner2, Spinner spinner3, Button button4, TextView textView4, SwitchMaterial switchMaterial, SwitchMaterial switchMaterial2) {
        this.rootView = frameLayout;
        this.btnCloseSettings = button;
        this.flip = button2;
        this.ip = editText;
        this.lblExp = textView;
        this.lblQuality = textView2;
        this.lblZoom = textView3;
        this.preview = previewView;
        this.settings = button3;
        this.settingsPanel = scrollView;
        this.skExp = seekBar;
        this.skQuality = seekBar2;
        this.skZoom = seekBar3;
        this.spCamera = spinner;
        this.spFps = spinner2;
        this.spRes = spinner3;
        this.start = button4;
        this.status = textView4;
        this.swMirror = switchMaterial;
        this.swTorch = switchMaterial2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the root's layout_ attributes have nothing to build params from, and the
        // root is not attached. The caller then adds it, for example through setContentView.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent is passed even when not attaching so the inflater can build layout params for
        // the root from its layout_ attributes. Passing false here keeps inflate returning the
        // inflated root rather than the parent.
        View inflate = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (z) {
            // When z is true, viewGroup must be non-null, or this call throws
            // NullPointerException. Attaching is done here rather than by inflate so the same view
            // is both attached and bound.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * The view must be the root FrameLayout inflated from activity_main, or the cast in the return
     * throws ClassCastException. Every listed id is required. The first one not found, checked in
     * this order, ends the lookup.
     */
    public static ActivityMainBinding bind(View view) {
        // Holds the id being looked up so a missing view can be reported by name.
        int viewId = R.id.btnCloseSettings;
        // Each cast assumes the view with that id has the declared type. A layout change to
        // another widget type throws ClassCastException here instead of returning null.
        Button button = (Button) ViewBindings.findChildViewById(view, viewId);
        if (button != null) {
            viewId = R.id.flip;
            Button button2 = (Button) ViewBindings.findChildViewById(view, viewId);
            if (button2 != null) {
                viewId = R.id.ip;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, viewId);
                if (editText != null) {
                    viewId = R.id.lblExp;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, viewId);
                    if (textView != null) {
                        viewId = R.id.lblQuality;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, viewId);
                        if (textView2 != null) {
                            viewId = R.id.lblZoom;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, viewId);
                            if (textView3 != null) {
                                viewId = R.id.preview;
                                PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(view, viewId);
                                if (previewView != null) {
                                    viewId = R.id.settings;
                                    Button button3 = (Button) ViewBindings.findChildViewById(view, viewId);
                                    if (button3 != null) {
                                        viewId = R.id.settingsPanel;
                                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, viewId);
                                        if (scrollView != null) {
                                            viewId = R.id.skExp;
                                            SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(view, viewId);
                                            if (seekBar != null) {
                                                viewId = R.id.skQuality;
                                                SeekBar seekBar2 = (SeekBar) ViewBindings.findChildViewById(view, viewId);
                                                if (seekBar2 != null) {
                                                    viewId = R.id.skZoom;
                                                    SeekBar seekBar3 = (SeekBar) ViewBindings.findChildViewById(view, viewId);
                                                    if (seekBar3 != null) {
                                                        viewId = R.id.spCamera;
                                                        Spinner spinner = (Spinner) ViewBindings.findChildViewById(view, viewId);
                                                        if (spinner != null) {
                                                            viewId = R.id.spFps;
                                                            Spinner spinner2 = (Spinner) ViewBindings.findChildViewById(view, viewId);
                                                            if (spinner2 != null) {
                                                                viewId = R.id.spRes;
                                                                Spinner spinner3 = (Spinner) ViewBindings.findChildViewById(view, viewId);
                                                                if (spinner3 != null) {
                                                                    viewId = R.id.start;
                                                                    Button button4 = (Button) ViewBindings.findChildViewById(view, viewId);
                                                                    if (button4 != null) {
                                                                        viewId = R.id.status;
                                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                        if (textView4 != null) {
                                                                            viewId = R.id.swMirror;
                                                                            SwitchMaterial switchMaterial = (SwitchMaterial) ViewBindings.findChildViewById(view, viewId);
                                                                            if (switchMaterial != null) {
                                                                                viewId = R.id.swTorch;
                                                                                SwitchMaterial switchMaterial2 = (SwitchMaterial) ViewBindings.findChildViewById(view, viewId);
                                                                                if (switchMaterial2 != null) {
                                                                                    // Returned only after all twenty lookups succeed, so
                                                                                    // every public field is non-null.
                                                                                    return new ActivityMainBinding((FrameLayout) view, button, button2, editText, textView, textView2, textView3, previewView, button3, scrollView, seekBar, seekBar2, seekBar3, spinner, spinner2, spinner3, button4, textView4, switchMaterial, switchMaterial2);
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
        // Reached only when a lookup returned null. viewId still holds that id, so the message
        // names the first missing view rather than all of them.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
