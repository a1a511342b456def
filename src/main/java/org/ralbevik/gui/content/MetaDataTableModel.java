package org.ralbevik.gui.content;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.ImageMetaData;
import org.ralbevik.data.imetadata.ImageMetadataHelper;
import org.ralbevik.i18n.TextDisplayer;

/**
 * Table model with one row per metadata key shared by a set of images. Column 0 holds the key's
 * label and column 1 the value common to all images.
 */
public class MetaDataTableModel extends DefaultTableModel {

  //$SERIALIZATION-FORMAT$
  private static final long serialVersionUID = 107686446274456163L;

  private static final int NO_IMAGE_TYPE = -1;
  private static final String[] NO_KEYS = new String[0];

  private static final String NO_TYPE_CHAR = "[?]";
  /**
   * Shown when the images hold different values for a key. setValueAt writes "-" rather than
   * storing this marker.
   */
  public static final String multipleValue = "";  // marker for multiple value

  static Class metaDataTableModelClass;

  /**
   * The class object is loaded by name once and cached in metaDataTableModelClass, then used to
   * look up this model's texts.
   */
  private static final TextDisplayer textDisplayer =
      new TextDisplayer(metaDataTableModelClass == null ? metaDataTableModelClass = loadClass("org.ralbevik.gui.content.MetaDataTableModel") : metaDataTableModelClass);

  private ContentEditor editor;
  private List images;
  int imageType;
  String[] keys;

  private int propertyCount;
  private Object[] values;  // to avoid repeated lookups
  private boolean[] edition;  // indicates if value is edited


  public MetaDataTableModel(ContentEditor editor, List images) {
    this.editor = editor;
    this.images = images;
    // Must run before the arrays are sized, because it sets propertyCount.
    analyseImagesType();  //Sets: imageType, propertyCount & keys
    values = new Object[propertyCount];
    edition = new boolean[propertyCount];
    resetEdition();
  }


  /**
   * Takes the type from the first image with metadata; images without metadata are skipped. If any
   * later image has another type, all three fields
   * fall back to no type and no keys, so a mixed selection shows zero rows. A null list also gives
   * zero rows.
   */
  private void analyseImagesType() {
    imageType = NO_IMAGE_TYPE;
    keys = NO_KEYS;
    propertyCount = 0;

    if (images == null) {
      return; // ============>>
    }

    Iterator i = images.iterator();
    while (i.hasNext()) {
      ImageInfo info = (ImageInfo) i.next();
      if (info.getMetaData() == null) {
        continue;
      }
      int type = info.getMetaData().getImageType();
      if (imageType == NO_IMAGE_TYPE) {
        imageType = type;
      } else if (imageType != type) {
        imageType = NO_IMAGE_TYPE;
        return; // ============>>
      }
    }

    if (imageType != NO_IMAGE_TYPE) {
      keys = ImageMetadataHelper.getImageMetaDataKeys(imageType);
      propertyCount = ImageMetadataHelper.imageMetaDataKeyCount(imageType);
    }
  }

  void resetEdition() {
    for (int i = 0; i < edition.length; i++) {
      edition[i] = false;
    }
  }


  public String getColumnName(int column) {
    if (column == 0) {
      StringBuffer buff = new StringBuffer();
      if (images != null) {
        // With images present, zero rows means the types are mixed or the type has no keys, shown
        // as "[?]".
        if (propertyCount == 0) {
          buff.append(NO_TYPE_CHAR);
        } else {
          // Only reached when every image with metadata shares one type, held in imageType.
          buff.append('[').append(ContentEditor.IMAGE_TYPE_KEYS[imageType]).append(']');
        }
      }
      buff.append(' ').append(textDisplayer.getString("property.column.name"));
      return buff.toString();
    } else {
      return textDisplayer.getString("value.column.name");
    }
  }


  public int getColumnCount() {
    return 2;
  }


  public int getRowCount() {
    return propertyCount;
  }


  public Object getValueAt(int row, int column) {
    if (column == 0) {
      return ImageMetaData.internationalizeKey(imageType, row);
    }

    // Values are computed on first use and cached per row. A null result is not cached and is
    // recomputed on each call.
    if (row < values.length) {
      if (values[row] == null) {
        values[row] = getMetaDataValue(row);
      }
      return values[row];
    }
    return null;
  }


public boolean isEditedAt(int index) {
    return edition[index];
  }

  /**
   * One distinct value is returned as is, several give multipleValue, and no images give null. For
   * example, "f/2.8", "f/2.8", "f/4" give multipleValue.
   */
  private Object getMetaDataValue(int index) {
    HashSet set = new HashSet();
    Iterator i = images.iterator();
    while (i.hasNext()) {
      set.add(getMetadataValue((ImageInfo) i.next(), index));
    }
    return set.isEmpty() ? null : set.size() > 1 ? multipleValue : set.iterator().next();
  }

  private Object getMetadataValue(ImageInfo iInfo, int index) {
    // An image without metadata counts as "-", so it differs from images that hold a real value.
    return iInfo.getMetaData() == null ? "-" : iInfo.getMetaData().getDisplayValue(keys[index]);
  }


  public boolean isCellEditable(int row, int col) {
    return col == 1;
  }


  public void setValueAt(Object value, int row, int column) {
    // An unchanged value writes nothing, sets no edit flag and does not notify the editor.
    if (! value.equals(values[row])) {
      Object v = value;
      // Committing the marker unchanged writes "-" to every image.
      if (v.equals(multipleValue)) {  // no property value
        v = "-";
      }

      // modif metadata value
      Iterator i = images.iterator();
      while (i.hasNext()) {
        ImageInfo iInfo = (ImageInfo) i.next();
        // Images without metadata get a fresh ImageMetaData so the key can be stored.
        if (iInfo.getMetaData() == null) {
          iInfo.setMetaData(new ImageMetaData());
        }
        iInfo.getMetaData().put(keys[row], v.toString());
      }
      values[row] = v;  // to avoid repeated lookup
      edition[row] = true; // to be able to highlight it...

      // The editor is notified only after every image has been updated.
      editor.modified(false);
    }
  }

  /** Loads a class by name, reporting a missing class as NoClassDefFoundError. **/
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }



}
