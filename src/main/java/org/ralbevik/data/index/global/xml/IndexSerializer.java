/*
 * Writes an IndexesInfo as an XML index file. The file and file-name forms open a stream; the
 * stream form builds a fresh DOM document and writes it with ISO-8859-1 encoding; the document
 * form fills the tree with one indexes root, then one index element per IndexInfo in list order.
 * The web flag is read for every index element during serialization, so it must be set beforehand.
 */
package org.ralbevik.data.index.global.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.ralbevik.data.index.global.IndexInfo;
import org.ralbevik.data.index.global.IndexesInfo;
import org.ralbevik.xml.XMLHelper;

public class IndexSerializer implements IndexSchema
{
    /**
     * Defaults to false; an instance keeps the value across calls until setWeb changes it.
     */
    private boolean web;
    
    
    public void setWeb(boolean web)
    {
        this.web = web;
    }
    
    public void serialise(IndexesInfo indexes, String fileName)
    {
        serialize(indexes, new File(fileName));
    }
    
    public void serialize(IndexesInfo indexes, File file)
    {
        try
        {
            // Errors are printed, not thrown, so the caller gets no signal of failure. The stream
            // is closed once writing ends, whether it returns normally or not.
            FileOutputStream out = new FileOutputStream(file);
            try
            {
                serialize(indexes, out);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    public void serialize(IndexesInfo indexes, OutputStream out)
    {
        Document outDoc = XMLHelper.createDocument();
        serialize(indexes, outDoc);
        XMLHelper.serialize(outDoc, out, "iso_8859-1");
    }
    
    public void serialize(IndexesInfo indexes, Document document)
    {
        // The root is appended to the document itself, and DOM allows only one document element,
        // so the document passed here must not already have one.
        Element root = document.createElement(INDEXES_TAG_NAME);
        root.setAttribute(INDEXES_TYPE_ATT, indexes.getType());
        document.appendChild(root);
        Iterator i = indexes.getIndexes().iterator();
        while (i.hasNext())
        {
            IndexInfo index = (IndexInfo) i.next();
            Element elt = document.createElement(INDEX_TAG_NAME);
            // Boolean.toString writes the literal true or false.
            elt.setAttribute(INDEX_IS_INDEX_ATT, Boolean.toString(index.isIndex()));
            elt.setAttribute(INDEX_PATH_ATT, index.getPath(web));
            elt.setAttribute(INDEX_TEXT_ATT, index.getText());
            root.appendChild(elt);
        }
    }
}
