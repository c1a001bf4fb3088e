/*
 * Reads the region tree from assets once at construction. show then builds a dialog at the bottom
 * of the screen with three NumberPickers for province, city and area; each lower level is the
 * "city" or "area" array of the item chosen above it. Changing an upper picker refills the pickers
 * below and resets them to their first item, so the three indices always point into matching
 * arrays. Submit reads the name and code at each chosen index into the target view's text and tag.
 * The masker view is visible while the dialog is open and is hidden by the dismiss listener,
 * however the dialog closes.
 */
package privefen.zerostage.util.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.zerostaging.R;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 省市区选择    Pickview.java
 * Three NumberPickers (layout pickerview_options: options1..3, btnCancel, btnSubmit) over the
 * region list in assets/regions.json. Submit writes "省 市 区" into the target TextView and the
 * codes "省/市/区" into its tag, as UserInfoEdit_1/_2 read them. The masker view shows while the
 * picker is open.
 */
public class Pickview {
    private Context context;
    private TextView target;
    private View masker;
    /**
     * Set only when the asset has been read and parsed; show needs it loaded.
     */
    private JSONArray regions;
    private NumberPicker options1, options2, options3;

    public Pickview(Context context, TextView target, View masker) {
        this.context = context;
        this.target = target;
        this.masker = masker;
        try {
            InputStream is = context.getAssets().open("regions.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            is.close();
            // The bytes are decoded as UTF-8 explicitly, so non-ASCII names do not depend on the
            // platform charset.
            regions = new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.pickerview_options);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width and only as tall as its content, placed at the screen's bottom edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        options1 = (NumberPicker) dialog.findViewById(R.id.options1);
        options2 = (NumberPicker) dialog.findViewById(R.id.options2);
        options3 = (NumberPicker) dialog.findViewById(R.id.options3);
        for (NumberPicker p : new NumberPicker[]{options1, options2, options3}) {
            // Blocking descendant focus keeps each picker's inner text field from taking focus and
            // opening the keyboard.
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        // Order matters: cities() reads options1's value and areas() reads options2's, so each
        // level is filled only after the level above it is set.
        fill(options1, regions);
        fill(options2, cities());
        fill(options3, areas());
        // 省变了换市和区，市变了换区
        options1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets the city to index 0 through fill, and only then are the
                // areas read, under that first city.
                fill(options2, cities());
                fill(options3, areas());
            }
        });
        options2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(options3, areas());
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] name = new String[3];
                String[] code = new String[3];
                // Rebuilt from the current picker values, so the arrays match what the pickers
                // show.
                JSONArray[] level = {regions, cities(), areas()};
                NumberPicker[] pickers = {options1, options2, options3};
                for (int i = 0; i < 3; i++) {
                    // For example, picks 2, 0 and 5 read regions[2], that province's city[0], and
                    // that city's area[5].
                    name[i] = level[i].optJSONObject(pickers[i].getValue()).optString("name");
                    code[i] = level[i].optJSONObject(pickers[i].getValue()).optString("code");
                }
                target.setText(name[0] + " " + name[1] + " " + name[2]);
                // Names are joined by spaces and codes by slashes; codes A, B and C give the tag
                // "A/B/C".
                target.setTag(code[0] + "/" + code[1] + "/" + code[2]);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on cancel, on submit and on any other dismissal, so the masker never stays
                // shown.
                masker.setVisibility(View.GONE);
            }
        });
        // Shown before the dialog, so it covers the screen behind the dialog from the start.
        masker.setVisibility(View.VISIBLE);
        dialog.show();
    }

    private JSONArray cities() {
        return regions.optJSONObject(options1.getValue()).optJSONArray("city");
    }

    private JSONArray areas() {
        return cities().optJSONObject(options2.getValue()).optJSONArray("area");
    }

    /**
     * 把一级的名字放进选择器，选中第一项
     */
    private void fill(NumberPicker picker, JSONArray list) {
        String[] names = new String[list.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.optJSONObject(i).optString("name");
        }
        // Displayed values are cleared first because NumberPicker rejects a max value beyond the
        // old displayed array, for example when a 3-name list is followed by a 10-name one.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Setting the value in code does not fire the change listener, so refilling a picker
        // cannot set off another refill.
        picker.setValue(0);
    }
}
