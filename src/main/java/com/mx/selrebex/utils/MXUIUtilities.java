package com.mx.selrebex.utils;

import android.content.Context;
import android.graphics.Color;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MXUIUtilities {

    /**
     * Expects "{r, g, b, a}" with integers 0–255; the braces are optional. Components arrive as
     * RGBA but Color.argb takes alpha first: "{255,0,0,128}" becomes 0x80FF0000. Any count other
     * than four returns 0. A non-integer component throws NumberFormatException.
     */
    public static int colorFromString(String colorString) {
        int newColor = 0;
        String vectorString = colorString;
        if (vectorString.startsWith("{") && vectorString.endsWith("}"))
            vectorString = vectorString.substring(1, vectorString.length()-1);
        String[] vectorComponent = vectorString.split(",");
        if (vectorComponent.length == 4) {
            int red   = Integer.parseInt(vectorComponent[0].trim());
            int green = Integer.parseInt(vectorComponent[1].trim());
            int blue  = Integer.parseInt(vectorComponent[2].trim());
            int alpha = Integer.parseInt(vectorComponent[3].trim());
            newColor = Color.argb(alpha, red, green, blue);
        }
        return newColor;
    }

    /**
     * Get time in seconds from a timecode
     *
     * @param timecode  The time code string of the form "hh:mm:ss:ff" (where ff stands for frame number)
     * @param fps       Frames per second
     * @return The number of seconds represented in the time code string.
     */
    public static float timeCodeToSeconds(String timecode, float fps) {
        // At least four colon-separated fields are required, or the indexing throws. Example:
        // "01:02:03:12" at 24 fps is 3600+120+3+0.5 = 3723.5 seconds. An fps of 0 makes the frame
        // term infinite or NaN.
        String[] parameters = timecode.split(":");
        float hr = Float.parseFloat(parameters[0]);
        float min = Float.parseFloat(parameters[1]);
        float seconds = Float.parseFloat(parameters[2]);
        float frames = Float.parseFloat(parameters[3]);
        return hr*3600 + min*60 + seconds + frames/fps;
    }

    /**
     * Load dictionary from a property list
     *
     * @param is stream of the property list
     */
    public static HashMap<String, Object> dictionaryWithContentsOfFile(InputStream is) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        try (is) {
            // Any failure, including a missing dict or a null stream, is caught. The map is then
            // returned empty or holding the keys read so far. The stream is closed either way.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(is);
            Element plist = doc.getDocumentElement();
            // getElementsByTagName searches all descendants in document order, so this is the
            // first dict in the file.
            Element dict = (Element) plist.getElementsByTagName("dict").item(0);
            NodeList keyElements = dict.getChildNodes();
            // only key elements are read; each value is the next element after its key
            for (int i = 0; i < keyElements.getLength(); i++) {
                Node node = keyElements.item(i);
                if (node instanceof Element) {
                    Element element = (Element) node;
                    if (element.getTagName().equals("key")) {
                        // The next sibling is usually whitespace text; getValue skips ahead to the
                        // next element. A key repeated later overwrites the earlier value.
                        Node sibling = node.getNextSibling();
                        Object value = getValue(sibling);
                        if (value != null)
                            props.put(node.getTextContent(), value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }

    /**
     * Load dictionary from a property list
     *
     * @param plist resource name
     */
    public static HashMap<String, Object> dictionaryWithContentsOfFile(Context ctx, String plist) {
        // When the resource is missing, the stream is null; parsing it fails inside the catch, and
        // an empty map is returned.
        InputStream path = MXUIResourceBundle.getSharedMXUIResourceBundle().pathForResource(ctx, plist);
        return dictionaryWithContentsOfFile(path);
    }

    /**
     * Load array from a property list
     *
     * @param plist resource name
     */
    public static ArrayList<HashMap<String, Object>> arrayWithContentsOfFile(Context ctx, String plist) {
        ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
        try (InputStream arrayStream = MXUIResourceBundle.getSharedMXUIResourceBundle().pathForResource(ctx, plist)) {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(arrayStream);
            Element plistElement = doc.getDocumentElement();
            // This is the first array in document order, which may be nested inside a dict.
            Element arrayElement = (Element) plistElement.getElementsByTagName("array").item(0);
            Object arrayValues = getValue(arrayElement);
            // The cast is unchecked: entries are whatever getValue built, not necessarily maps.
            if (arrayValues instanceof ArrayList<?>) array = (ArrayList<HashMap<String, Object>>) arrayValues;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Get the value of the first element at or after the given node in a plist file
     *
     * @param node xml node
     */
    private static Object getValue(Node node) {
        // skip non-element nodes (such as whitespace) to reach the next element
        Node currNode = node;
        // This skips to the first element at or after node. A null node, or no element before the
        // end of the siblings, returns null.
        while (currNode != null) {
            if (currNode instanceof Element) {
                break;
            }
            currNode = currNode.getNextSibling();
        }
        if (currNode instanceof Element) {
            String tagName = ((Element) currNode).getTagName();
            Object value = null;
            // array
            if (tagName.equals("array")) {
                ArrayList<Object> array = new ArrayList<Object>();
                NodeList iterationTree = ((Element) currNode).getChildNodes();
                for (int i = 0; i < iterationTree.getLength(); i++) {
                    Node iterationNode = iterationTree.item(i);
                    if (iterationNode instanceof Element) {
                        Object newEntry = getValue(iterationNode);
                        if (newEntry != null) array.add(newEntry);
                    }
                }
                value = array;
            }

            // Dictionary
            else if (tagName.equals("dict")) {
                HashMap<String, Object> props = new HashMap<String, Object>();
                NodeList iterationTree = ((Element) currNode).getChildNodes();
                for (int i = 0; i < iterationTree.getLength(); i++) {
                    Node iterationNode = iterationTree.item(i);
                    if (iterationNode instanceof Element
                            && ((Element) iterationNode).getTagName().equals("key")) {
                        Node sibling = iterationNode.getNextSibling();
                        Object newEntry = getValue(sibling);
                        if (newEntry != null)
                            props.put(iterationNode.getTextContent(), newEntry);
                    }
                }
                value = props;
            }
            else {
                // Every other tag yields its text, so numbers and booleans come back as String,
                // not as Number or Boolean.
                value = ((Element) currNode).getTextContent();
            }
            return value;
        }
        return null;
    }
}
