/*
 * Builds labelled sliders bound to integer settings in Lookup. A slider works on the shifted range
 * 0 to max - min, so each read subtracts min and each write adds it back. A ValueFormatter renders
 * the current value into a side label. Every change reformats that label, stores the value if
 * asked to, and invalidates the parent panel.
 */
package unnamed;

public final class SliderFactory {
    public static SpeedSlider createSlider(final Panel panel, final String s, final int n, final int n2, final String str, final ValueFormatter valueFormatter, final String str2, final String str3, final boolean b) {
        final Panel panel2 = new Panel(new Layout());
        // Position is the stored value minus min, e.g. min 2, max 10 and a stored 5 give position
        // 3 on a range of 8.
        final SpeedSlider slider = new SpeedSlider(Lookup.getInt(s) - n, n2 - n, 16.0f);
        final Label label = new Label("");
        label.setAlignment(TextAlign.CENTER);
        valueFormatter.formatValue(slider.getValue() + n, label);
        final Panel panel3 = new Panel(new Layout());
        // Either end caption may be null and is then left out.
        if (str2 != null) {
            panel3.add(new Label(str2), Layout.leftKey);
        }
        if (str3 != null) {
            panel3.add(new Label(str3), Layout.rightKey);
        }
        final Panel panel4 = new Panel(new Layout());
        panel4.add(new Label(str), Layout.leftKey);
        panel4.add(label, Layout.rightKey);
        panel2.add(new Margin(panel4, 0.0f, 0.0f, 0.0f, 0.1f), Layout.topKey);
        // The spacer is taller, 1.2 instead of 0.9, when a caption row is present.
        panel2.add(new Spacer(0.0f, (str2 != null || str3 != null) ? 1.2f : 0.9f), Layout.leftKey);
        panel2.add(new Margin(slider, 0.1f, 0.0f, 0.1f, 0.0f), Layout.centerKey);
        panel2.add(panel3, Layout.bottomKey);
        panel.add(panel2);
        slider.addValueListener(new ClickListener() {
            public void accept(final Widget widget) {
                valueFormatter.formatValue(slider.getValue() + n, label);
                // With b false the slider only changes its label, and Lookup keeps the old value.
                if (b) {
                    Lookup.putInt(s, slider.getValue() + n);
                }
                panel.invalidate();
            }
        });
        return slider;
    }
    
    public static SpeedSlider createSliderWithFormat(final Panel panel, final String s, final int n, final int n2, final double n3, final String s2, final String s3, final String s4, final boolean b) {
        // Formats the value times the step; a step of exactly 1.0 prints a plain integer,
        // otherwise a double, e.g. 3 with step 0.5 shows 1.5.
        return createSlider(panel, s, n, n2, s2, new ValueFormatter() {
            public void formatValue(final int n, final Label label) {
                if (n3 == 1.0) {
                    label.setText(Integer.toString(n));
                }
                else {
                    label.setText(Double.toString(n * n3));
                }
            }
        }, s3, s4, b);
    }
}
