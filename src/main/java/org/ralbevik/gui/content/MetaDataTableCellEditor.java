package org.ralbevik.gui.content;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.i18n.TextDisplayer;

/**
 * Cell editor for the meta-data table.
 * 
 * Latitude and longitude values are validated when editing stops: decimal
 * values are converted to the "H D M S" form (hemisphere letter, degrees,
 * minutes, seconds separated by one whitespace), values already in that form
 * are checked against the allowed ranges, and "-" or an empty text means no
 * value.
 */
public class MetaDataTableCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = -7135876487410531128L;
    
    /** Latitude DMS pattern. */
    private static final Pattern latDMSPattern = Pattern.compile("[NS] [0-8]?[0-9] [0-5]?[0-9] [0-5]?[0-9](\\.[0-9]*)?");
    
    /** Latitude DMS limit pattern. */
    private static final Pattern latDMSLimitPattern = Pattern.compile("[NS] 90 0?0 0?0(\\.0*)?");
    
    /** Longitude DMS pattern. */
    private static final Pattern lonDMSPattern = Pattern.compile("[EW] (1?[0-9]?[0-9]) [0-5]?[0-9] [0-5]?[0-9](\\.[0-9]*)?");
    
    /** Longitude DMS limit pattern. */
    private static final Pattern lonDMSLimitPattern = Pattern.compile("[EW] 180 0?0 0?0(\\.0*)?");
    
    private TextDisplayer displayer = new TextDisplayer(getClass());
    
    /** The table. */
    private JTable table;
    
    /** Row number of table. */
    private int row;

    /**
     * Instantiates a new meta-data table cell editor using a <tt>JTextField</tt>.
     */
    public MetaDataTableCellEditor() {
        super(new JTextField());
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     * java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        // The table and row are kept so that stopCellEditing can tell which meta-data key is being
        // edited.
        this.table = table;
        this.row = row;
        return super.getTableCellEditorComponent(
                table,
                value,
                isSelected,
                row,
                column);
    }
    
    /**
     * It is latitude?.
     * 
     * @param row, row number
     * 
     * @return latitude row?
     */
    private boolean isLatitude(int row) {
        MetaDataTableModel model = (MetaDataTableModel)table.getModel();
        // The row is identified by the model's key for that row, not by the column or the value.
        return model.keys[row] == "latitude";
    }
    
    /**
     * It is longitude?.
     * 
     * @param row, row number
     * 
     * @return longitude row?
     */
    private boolean isLongitude(int row) {
        MetaDataTableModel model = (MetaDataTableModel)table.getModel();
        return model.keys[row] == "longitude";
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.DefaultCellEditor#stopCellEditing()
     */
    public boolean stopCellEditing() {
        JTextField textField = (JTextField)getComponent();
        String text = textField.getText();
        // latitude
        if (isLatitude(row)) {
            // A valid value replaces the typed text with its normalized form before the superclass
            // commits it.
            String str = normalizeLatitude(text);
            if (str != null) {
                textField.setText(str);
            }
            else{
               // invalid value
               RalbeVikUI.showErrorMessage(displayer.getString("latitude.error"),
                       displayer.getString("latitude.error.title"));
               return false;
            }
        } // longitude
        else if (isLongitude(row)) {
            String str = normalizeLongitude(text);
            if (str != null) {
                textField.setText(str);
            }
            else{
               // invalid value
               RalbeVikUI.showErrorMessage(displayer.getString("longitude.error"),
                       displayer.getString("longitude.error.title"));
               return false;
            }
        }
        super.stopCellEditing();

        return true;
    }
    
    /**
     * Normalize latitude.
     * 
     * @param text, the latitude value
     * 
     * @return the normalized latitude, or <code>null</code> if invalid
     */
    private String normalizeLatitude(String text) {

        // blank
        if ("-".equals(text) || text.length() == 0) {
            return "-";
        }
        try {
            // decimal
            double l = Double.parseDouble(text);
            if (l < -90 || l > 90) {
                // error -> null
                return null;
            }
            return toDMS(l, "N", "S");
        }
        catch (NumberFormatException e) {
            // degree, minute, second
            String value = text.trim();
            Matcher m = latDMSPattern.matcher(value);
            Matcher m2 = latDMSLimitPattern.matcher(value);
            if (!m.matches() && !m2.matches()) {
                // error -> null
                return null;
            }
            return value;
        }
    }
    
    /**
     * Normalize longitude.
     * 
     * @param text, the longitude value
     * 
     * @return the normalized longitude, or <code>null</code> if invalid
     */
    private String normalizeLongitude(String text) {

        // blank
        if ("-".equals(text) || text.length() == 0) {
            return "-";
        }
        try {
            // decimal
            double l = Double.parseDouble(text);
            if (l < -180 || l > 180) {
                // error -> null
                return null;
            }
            return toDMS(l, "E", "W");
        }
        catch (NumberFormatException e) {
            // degree, minute, second
            String value = text.trim();
            Matcher m2 = lonDMSLimitPattern.matcher(value);
            if (m2.matches()) {
                return value;
            }
            Matcher m = lonDMSPattern.matcher(value);
            if (m.matches()) {
                int d = Integer.parseInt(m.group(1));
                // The degree pattern allows 180 to 199, so those values are rejected here.
                if (d < 180) {
                    return value;
                }
            }
            return null;
        }
    }
    
    /**
     * To DMS normalized value.
     * 
     * @param value, value
     * @param pos, positive value
     * @param neg, negative value
     * 
     * @return normalized value
     */
    private String toDMS(double value, String pos, String neg) {
        double l = value;
        StringBuffer result = new StringBuffer();
        if (l < 0) {
            result.append(neg);
            // The sign is carried by the hemisphere letter, so the degrees are always written as
            // non-negative.
            l = StrictMath.abs(l);
        }
        else {
            result.append(pos);
        }
        result.append(' ');
        int dms = (int)StrictMath.floor(l);
        result.append(dms).append(' ');
        l = (l - dms) * 60;
        dms = (int)StrictMath.floor(l);
        result.append(dms).append(' ');
        l = (l - dms) * 60;
        result.append(BigDecimal.valueOf(l).toPlainString());

        return result.toString();
    }

}
