/*
 * Imitates an RFID reader library through static methods keyed by integer handles; one counter
 * gives handles to both sessions and XML documents. Reader names and each reader's starting
 * attributes come from the INI file named by RFCONFIG, and Open copies one section's attributes
 * into the session. A Read command copies the Tag elements of the XML file named by
 * IT500_SIM_TAGS, with their fields, into a reply that GetXMLData then returns; Identify copies
 * the tags without their children. Write changes the text of matching Field elements in the
 * session's in-memory tag document. A negative code passed through result queues an Error event,
 * and a success given a text queues an Info event; DispatcherGetData hands these out only after
 * StartDispatcher and before StopDispatcher. The XMLreader methods walk a parsed document with a
 * child cursor and a stack of levels, or build the WriteTags document that Write takes.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the ITCRFID native library: the Java side that stubs/itcrfid/itcrfid.c forwards
 * each native method of ITCRFIDProxy to, by the same name and signature. Not the vendor's driver:
 * written from the SDK's callers and the codes Hresult names.
 * <p>
 * Readers come from the INI file named by the environment variable RFCONFIG: each [section] is a
 * reader, its key=value lines the reader's starting attributes. The tags in a reader's field are
 * the Tag elements of the XML file named by its attribute IT500_SIM_TAGS; relative file names are
 * taken from the INI file's folder.
 */
public final class ITCRFIDStandIn
{
    /** Wrapper codes (-1..-2999) this stand-in gives, with their text. */
    private static final int UNKNOWN_READER = -1;
    private static final int ATTRIBUTE_NOT_SET = -2;
    private static final Map<Integer, String> WRAPPER_ERRORS = Map.of(
            UNKNOWN_READER, "Reader name is no section of RFCONFIG.INI",
            ATTRIBUTE_NOT_SET, "Attribute not set");

    private static final int NO_RFCONFIG = -3250, NO_INI_FILE = -3251, NO_READERS = -3252, NO_MORE_READERS = -3253;
    private static final int XML_FILE_NOT_FOUND = -3000, XML_PROBLEM = -3002, NO_WRITE_TAGS = -3003;
    private static final int INVALID_COMMAND = -3201;
    private static final int NOT_OPEN = -3300, SWTT_NOT_LOADED = -3301, ALREADY_OPEN = -3303, SWTT_NOT_FOUND = -3304;
    private static final int NO_VALID_TAGS = -3350, TAGS_NOT_FOUND = -3351, TAGS_NOT_WRITTEN = -3352;
    private static final int TRIGGER_NOT_SUPPORTED = -3400;

    /** Dispatch subsystems of the events queued. */
    private static final int GENERAL = 0, RFCONFIG = 3, SWTT = 4, OPEN = 5, CLOSE = 6, IDENTIFY = 7, READ = 8,
            WRITE = 9, SET_ATTR = 11, GET_ATTR = 12;
    private static final int INFO = 0, ERROR = 2;

    /** One ITCRFID_StartAll: a reader handle of the SDK. */
    private static final class Session
    {
        String m_sReader;
        Map<String, String> m_attributes;
        boolean m_fSwttLoaded;
        List<String> m_readerNames = new ArrayList<>();
        int m_iNextReader;
        int m_iCommTimeout;
        String m_sReply = "";
        Document m_tags;
        String m_sTagsFile;
        volatile boolean m_fDispatching;
        final BlockingQueue<Object[]> m_events = new LinkedBlockingQueue<>();
    }

    /** One XML document handle: a cursor over the element children of the current level. */
    private static final class XmlDoc
    {
        Document m_doc;
        Element m_level;
        int m_iCursor = -1;
        final Deque<Element> m_levels = new ArrayDeque<>();
        final Deque<Integer> m_cursors = new ArrayDeque<>();
        Element m_lastTag;
    }

    /** A failure with its result code. */
    private static final class Failure extends Exception
    {
        final int m_iCode;

        Failure(int iCode)
        {
            m_iCode = iCode;
        }
    }

    private static final AtomicInteger HANDLES = new AtomicInteger(1);
    private static final Map<Integer, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, XmlDoc> DOCS = new ConcurrentHashMap<>();

    private ITCRFIDStandIn()
    {
    }

    // ---------------------------------------------------------------- sessions and readers

    public static void ITCRFID_StartAll(int[] comHandle)
    {
        comHandle[0] = HANDLES.getAndIncrement();
        SESSIONS.put(comHandle[0], new Session());
    }

    public static int ITCRFID_StopAll(int[] comHandle)
    {
        SESSIONS.remove(comHandle[0]);
        return 0;
    }

    public static int ITCRFID_FindFirstReader(int comHandle, String[] readerName, String readerType)
    {
        Session session = SESSIONS.get(comHandle);
        try
        {
            session.m_readerNames = new ArrayList<>(readConfig().keySet());
        }
        catch (Failure f)
        {
            return result(session, RFCONFIG, f.m_iCode, null);
        }
        session.m_iNextReader = 0;
        if (session.m_readerNames.isEmpty())
        {
            return result(session, RFCONFIG, NO_READERS, null);
        }
        return ITCRFID_FindNextReader(comHandle, readerName);
    }

    public static int ITCRFID_FindNextReader(int comHandle, String[] readerName)
    {
        Session session = SESSIONS.get(comHandle);
        if (session.m_iNextReader >= session.m_readerNames.size())
        {
            return result(session, RFCONFIG, NO_MORE_READERS, null);
        }
        readerName[0] = session.m_readerNames.get(session.m_iNextReader++);
        return 0;
    }

    public static int ITCRFID_Open(int comHandle, String readerName)
    {
        Session session = SESSIONS.get(comHandle);
        if (session.m_sReader != null)
        {
            return result(session, OPEN, ALREADY_OPEN, null);
        }
        Map<String, String> attributes;
        try
        {
            attributes = readConfig().get(readerName);
        }
        catch (Failure f)
        {
            return result(session, OPEN, f.m_iCode, null);
        }
        if (attributes == null)
        {
            return result(session, OPEN, UNKNOWN_READER, null);
        }
        session.m_sReader = readerName;
        session.m_attributes = new HashMap<>(attributes);
        session.m_tags = null;
        session.m_fSwttLoaded = false;
        return result(session, OPEN, 0, "Reader " + readerName + " opened");
    }

    public static int ITCRFID_Close(int comHandle)
    {
        Session session = SESSIONS.get(comHandle);
        if (session.m_sReader == null)
        {
            return result(session, CLOSE, NOT_OPEN, null);
        }
        String sReader = session.m_sReader;
        session.m_sReader = null;
        return result(session, CLOSE, 0, "Reader " + sReader + " closed");
    }

    public static int ITCRFID_SetAttribute(int comHandle, String attribute, String value)
    {
        Session session = SESSIONS.get(comHandle);
        if (session.m_sReader == null)
        {
            return result(session, SET_ATTR, NOT_OPEN, null);
        }
        session.m_attributes.put(attribute, value);
        return 0;
    }

    public static int ITCRFID_GetAttribute(int comHandle, String attribute, String[] value)
    {
        Session session = SESSIONS.get(comHandle);
        if (session.m_sReader == null)
        {
            return result(session, GET_ATTR, NOT_OPEN, null);
        }
        String sValue = session.m_attributes.get(attribute);
        if (sValue == null)
        {
            return result(session, GET_ATTR, ATTRIBUTE_NOT_SET, null);
        }
        value[0] = sValue;
        return 0;
    }

    public static int ITCRFID_LoadSWTT(int comHandle, String fileName)
    {
        Session session = SESSIONS.get(comHandle);
        if (session.m_sReader == null)
        {
            return result(session, SWTT, NOT_OPEN, null);
        }
        if (fileName == null || !Files.isRegularFile(configFile(fileName)))
        {
            return result(session, SWTT, SWTT_NOT_FOUND, null);
        }
        session.m_fSwttLoaded = true;
        return 0;
    }

    public static void ITCRFID_UnloadSWTT(int comHandle)
    {
        SESSIONS.get(comHandle).m_fSwttLoaded = false;
    }

    public static int SetUseScanTrigger(int comHandle, boolean bUseScanTrigger)
    {
        // this machine has no scan trigger
        return bUseScanTrigger ? result(SESSIONS.get(comHandle), GENERAL, TRIGGER_NOT_SUPPORTED, null) : 0;
    }

    public static int SetCommTimeOut(int comHandle, int nTimeout)
    {
        SESSIONS.get(comHandle).m_iCommTimeout = nTimeout;
        return 0;
    }

    public static void ITCRFID_Version(short[] major, short[] minor)
    {
        major[0] = 1;
        minor[0] = 0;
    }

    public static boolean ITCRFID_GetErrorString(int comHandle, int hResult, String[] message)
    {
        message[0] = WRAPPER_ERRORS.get(hResult);
        return message[0] != null;
    }

    // ---------------------------------------------------------------- commands on the tags

    public static int ITCRFID_Command(int comHandle, String xmlCommand, int[] result)
    {
        Session session = SESSIONS.get(comHandle);
        int iSubSystem = GENERAL;
        if (session.m_sReader == null)
        {
            return result(session, iSubSystem, NOT_OPEN, null);
        }
        try
        {
            String sRoot = parse(xmlCommand).getDocumentElement().getTagName();
            boolean fRead = sRoot.equals("Read");
            if (!fRead && !sRoot.equals("Identify"))
            {
                throw new Failure(INVALID_COMMAND);
            }
            iSubSystem = fRead ? READ : IDENTIFY;
            Document reply = newDocument();
            Element root = (Element) reply.appendChild(reply.createElement(sRoot));
            List<Element> tags = children(tags(session).getDocumentElement(), "Tag");
            root.setAttribute("Reader", session.m_sReader);
            root.setAttribute("TagCount", String.valueOf(tags.size()));
            for (Element tag : tags)
            {
                Element copy = (Element) reply.importNode(tag, fRead);
                List<Element> fields = children(copy, "Field");
                for (Element field : fields)
                {
                    if (field.getAttribute("Type").equalsIgnoreCase("SWTT") && !session.m_fSwttLoaded)
                    {
                        throw new Failure(SWTT_NOT_LOADED);
                    }
                }
                copy.setAttribute("NrFields", String.valueOf(fields.size()));
                root.appendChild(copy);
            }
            session.m_sReply = serialize(reply);
            result[0] = session.m_sReply.length();
            return result(session, iSubSystem, 0, sRoot + " of " + tags.size() + " tags");
        }
        catch (Failure f)
        {
            return result(session, iSubSystem, f.m_iCode, null);
        }
    }

    public static int ITCRFID_GetXMLData(int comHandle, String[] xmlData, int maxBuf)
    {
        xmlData[0] = cut(SESSIONS.get(comHandle).m_sReply, maxBuf);
        return 0;
    }

    public static int ITCRFID_Write(int comHandle, String xmlTagData)
    {
        Session session = SESSIONS.get(comHandle);
        if (session.m_sReader == null)
        {
            return result(session, WRITE, NOT_OPEN, null);
        }
        try
        {
            Element root = parse(xmlTagData).getDocumentElement();
            if (!root.getTagName().equals("WriteTags"))
            {
                throw new Failure(NO_WRITE_TAGS);
            }
            List<Element> writes = children(root, "Tag");
            if (writes.isEmpty())
            {
                throw new Failure(NO_VALID_TAGS);
            }
            Map<Element, Element> targets = new LinkedHashMap<>();
            for (Element write : writes)
            {
                targets.put(write, find(children(tags(session).getDocumentElement(), "Tag"), "ID", write.getAttribute("ID"), TAGS_NOT_FOUND));
            }
            for (Map.Entry<Element, Element> target : targets.entrySet())
            {
                List<Element> fields = children(target.getValue(), "Field");
                for (Element write : children(target.getKey(), null))
                {
                    boolean fSwtt = write.getTagName().equals("SWTTField");
                    List<Element> candidates = new ArrayList<>();
                    for (Element field : fields)
                    {
                        if (field.getAttribute("Type").equalsIgnoreCase(fSwtt ? "SWTT" : "Mem"))
                        {
                            candidates.add(field);
                        }
                    }
                    Element field = fSwtt ? find(candidates, "EntryNr", write.getAttribute("EntryNr"), TAGS_NOT_WRITTEN)
                            : find(candidates, "DataStart", write.getAttribute("MemStart"), TAGS_NOT_WRITTEN);
                    field.setTextContent(write.getTextContent());
                }
            }
            return result(session, WRITE, 0, "Wrote " + writes.size() + " tags");
        }
        catch (Failure f)
        {
            return result(session, WRITE, f.m_iCode, null);
        }
    }

    // ---------------------------------------------------------------- dispatcher

    public static void StartDispatcher(int comHandle)
    {
        SESSIONS.get(comHandle).m_fDispatching = true;
    }

    public static void StopDispatcher(int comHandle)
    {
        SESSIONS.get(comHandle).m_fDispatching = false;
    }

    /** Waits up to 100 ms for the session's next event. */
    public static boolean DispatcherGetData(int comHandle, int[] eventType, int[] subSystem, int[] dispatchError,
            String[] eventData, int maxLength) throws InterruptedException
    {
        Session session = SESSIONS.get(comHandle);
        Object[] event = session == null || !session.m_fDispatching ? null : session.m_events.poll(100, TimeUnit.MILLISECONDS);
        if (event == null)
        {
            return false;
        }
        eventType[0] = (Integer) event[0];
        subSystem[0] = (Integer) event[1];
        dispatchError[0] = (Integer) event[2];
        eventData[0] = cut((String) event[3], maxLength);
        return true;
    }

    // ---------------------------------------------------------------- XML reader and writer

    public static void XMLreader_OpenDoc(int[] pHxmldoc, String xmlDoc)
    {
        XmlDoc doc = new XmlDoc();
        try
        {
            doc.m_doc = xmlDoc.isEmpty() ? newDocument() : parse(xmlDoc);
        }
        catch (Failure f)
        {
            doc.m_doc = newDocument();
        }
        doc.m_level = doc.m_doc.getDocumentElement();
        pHxmldoc[0] = HANDLES.getAndIncrement();
        DOCS.put(pHxmldoc[0], doc);
    }

    public static void XMLreader_CloseDoc(int hxmldoc)
    {
        DOCS.remove(hxmldoc);
    }

    public static int XMLreader_GetElement(int hxmldoc)
    {
        Element root = DOCS.get(hxmldoc).m_doc.getDocumentElement();
        String sRoot = root == null ? "" : root.getTagName();
        return sRoot.equals("Identify") ? 1 : sRoot.equals("Read") ? 2 : 0;
    }

    public static void XMLreader_GetAttribute(int hxmlDoc, String attribute, String[] value, int maxBuff)
    {
        Element root = DOCS.get(hxmlDoc).m_doc.getDocumentElement();
        value[0] = cut(root == null ? "" : root.getAttribute(attribute), maxBuff);
    }

    public static boolean XMLreader_FindChildElement(int hxmldoc, String element)
    {
        XmlDoc doc = DOCS.get(hxmldoc);
        List<Element> children = children(doc.m_level, null);
        for (int i = doc.m_iCursor + 1; i < children.size(); i++)
        {
            if (children.get(i).getTagName().equals(element))
            {
                doc.m_iCursor = i;
                return true;
            }
        }
        return false;
    }

    public static boolean XMLreader_GetChildAttribute(int comHandle, String attributeName, String[] attributeValue,
            int length)
    {
        Element element = cursor(DOCS.get(comHandle));
        boolean fFound = element != null && element.hasAttribute(attributeName);
        attributeValue[0] = fFound ? cut(element.getAttribute(attributeName), length) : "";
        return fFound;
    }

    public static void XMLreader_GetChildData(int hxmlDoc, String[] data, int maxBuff)
    {
        Element element = cursor(DOCS.get(hxmlDoc));
        data[0] = element == null ? "" : cut(element.getTextContent(), maxBuff);
    }

    public static void XMLreader_StepIntoElement(int hxmlDoc)
    {
        XmlDoc doc = DOCS.get(hxmlDoc);
        doc.m_levels.push(doc.m_level);
        doc.m_cursors.push(doc.m_iCursor);
        doc.m_level = cursor(doc);
        doc.m_iCursor = -1;
    }

    public static void XMLreader_StepOutOfElement(int hxmlDoc)
    {
        XmlDoc doc = DOCS.get(hxmlDoc);
        if (!doc.m_levels.isEmpty())
        {
            doc.m_level = doc.m_levels.pop();
            doc.m_iCursor = doc.m_cursors.pop();
        }
    }

    public static void XMLreader_Rewind(int hxmlDoc)
    {
        DOCS.get(hxmlDoc).m_iCursor = -1;
    }

    public static void XMLreader_WriteXMLHeader(int hComDoc)
    {
        XmlDoc doc = DOCS.get(hComDoc);
        doc.m_level = (Element) doc.m_doc.appendChild(doc.m_doc.createElement("WriteTags"));
    }

    public static void XMLreader_WriteXMLAddTag(int hComDoc, String attribute)
    {
        XmlDoc doc = DOCS.get(hComDoc);
        doc.m_lastTag = (Element) doc.m_level.appendChild(doc.m_doc.createElement("Tag"));
        doc.m_lastTag.setAttribute("ID", attribute);
    }

    public static void XMLreader_WriteXMLAddSWTTFieldInfo(int hComDoc, int iEntryNr, String data)
    {
        addField(DOCS.get(hComDoc), "SWTTField", data).setAttribute("EntryNr", String.valueOf(iEntryNr));
    }

    public static void XMLreader_WriteXMLAddMEMFieldInfo(int hComDoc, int iMemStart, int iLen, int iDataType, String data)
    {
        Element field = addField(DOCS.get(hComDoc), "MEMField", data);
        field.setAttribute("MemStart", String.valueOf(iMemStart));
        field.setAttribute("Len", String.valueOf(iLen));
        field.setAttribute("DataType", String.valueOf((char) iDataType));
    }

    public static int GetCurrentDocLen(int hComDoc)
    {
        return serialize(DOCS.get(hComDoc).m_doc).length();
    }

    public static void GetCurrentDoc(int hComDoc, String[] data, int maxLen)
    {
        data[0] = cut(serialize(DOCS.get(hComDoc).m_doc), maxLen);
    }

    // ---------------------------------------------------------------- helpers

    /** Queues the Info event of a success with text, or the Error event of a failure; returns the code. */
    private static int result(Session session, int iSubSystem, int iCode, String sText)
    {
        if (iCode < 0)
        {
            session.m_events.add(new Object[] {ERROR, iSubSystem, iCode, "Error " + iCode});
        }
        else if (sText != null)
        {
            session.m_events.add(new Object[] {INFO, iSubSystem, 0, sText});
        }
        return iCode;
    }

    /** The INI file named by RFCONFIG: sections to their key=value lines. */
    private static Map<String, Map<String, String>> readConfig() throws Failure
    {
        if (System.getenv("RFCONFIG") == null)
        {
            throw new Failure(NO_RFCONFIG);
        }
        List<String> lines;
        try
        {
            lines = Files.readAllLines(Paths.get(System.getenv("RFCONFIG")));
        }
        catch (IOException e)
        {
            throw new Failure(NO_INI_FILE);
        }
        Map<String, Map<String, String>> readers = new LinkedHashMap<>();
        Map<String, String> section = null;
        for (String sLine : lines)
        {
            sLine = sLine.trim();
            if (sLine.startsWith("[") && sLine.endsWith("]"))
            {
                section = new LinkedHashMap<>();
                readers.put(sLine.substring(1, sLine.length() - 1).trim(), section);
            }
            else if (section != null && sLine.indexOf('=') > 0 && !sLine.startsWith(";"))
            {
                section.put(sLine.substring(0, sLine.indexOf('=')).trim(), sLine.substring(sLine.indexOf('=') + 1).trim());
            }
        }
        return readers;
    }

    /** A file name of the configuration: relative names are taken from the INI file's folder. */
    private static Path configFile(String sName)
    {
        File ini = new File(String.valueOf(System.getenv("RFCONFIG")));
        File file = new File(sName);
        return (file.isAbsolute() || ini.getParentFile() == null ? file : new File(ini.getParentFile(), sName)).toPath();
    }

    /** The tags in the reader's field, from its IT500_SIM_TAGS file, kept with what was written. */
    private static Document tags(Session session) throws Failure
    {
        String sFile = session.m_attributes.getOrDefault("IT500_SIM_TAGS", "");
        if (session.m_tags == null || !sFile.equals(session.m_sTagsFile))
        {
            if (sFile.isEmpty())
            {
                session.m_tags = parse("<Tags/>");
            }
            else
            {
                try
                {
                    session.m_tags = parse(Files.readString(configFile(sFile)));
                }
                catch (IOException e)
                {
                    throw new Failure(XML_FILE_NOT_FOUND);
                }
            }
            session.m_sTagsFile = sFile;
        }
        return session.m_tags;
    }

    private static Element find(List<Element> elements, String sAttribute, String sValue, int iMissing) throws Failure
    {
        for (Element element : elements)
        {
            if (element.getAttribute(sAttribute).equals(sValue))
            {
                return element;
            }
        }
        throw new Failure(iMissing);
    }

    /** The element children of parent, all or those of the name. */
    private static List<Element> children(Element parent, String sName)
    {
        List<Element> children = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && (sName == null || ((Element) node).getTagName().equals(sName)))
            {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static Element cursor(XmlDoc doc)
    {
        List<Element> children = children(doc.m_level, null);
        return doc.m_iCursor >= 0 && doc.m_iCursor < children.size() ? children.get(doc.m_iCursor) : null;
    }

    private static Element addField(XmlDoc doc, String sName, String sData)
    {
        Element field = (Element) doc.m_lastTag.appendChild(doc.m_doc.createElement(sName));
        field.setTextContent(sData);
        return field;
    }

    private static Document parse(String sXml) throws Failure
    {
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(new InputSource(new StringReader(sXml)));
        }
        catch (Exception e)
        {
            throw new Failure(XML_PROBLEM);
        }
    }

    private static Document newDocument()
    {
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String serialize(Document doc)
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String cut(String sText, int iMax)
    {
        return sText.length() > iMax ? sText.substring(0, Math.max(0, iMax)) : sText;
    }
}
