/*
 * Loads a whole XML trace into a DOM tree up front, then returns one transaction per APDU element
 * on each read() call. The constructor parses the stream and keeps the matching node list plus a
 * cursor index. read() advances that cursor, decodes the element's hex attributes and builds both
 * a character-level TPDU and a RawApduTransaction from them. A parse failure is only stored by the
 * constructor and surfaces later from read().
 */
package com.pelvatix.apduparser.reader;

import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.model.tpdu.TpduCharacterTransaction;
import com.pelvatix.apduparser.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ComprionApduReader
 */
public class ComprionApduReader extends ApduReader {

    private static final String TAG_APDU = "APDU";

    /**
     * Attributes holding single header and status bytes as hex text, each converted by
     * Utils.hexToByte.
     */
    private static final String ATTR_CLA = "CLA";
    private static final String ATTR_INS = "INS";
    private static final String ATTR_P1 = "P1";
    private static final String ATTR_P2 = "P2";
    private static final String ATTR_SW1 = "SW1";
    private static final String ATTR_SW2 = "SW2";

    /**
     * TOCARD holds the command data and FROMCARD the response data, both as hex text of any
     * length.
     */
    private static final String ATTR_FROM_CARD = "FROMCARD";
    private static final String ATTR_TO_CARD = "TOCARD";

    /**
     * Cursor state shared with read(): mCurrentIndex is the next node to return and grows by one
     * per call, and mParseError is non-null only when construction failed.
     */
    private NodeList mNodeList;
    private int mCurrentIndex;
    private Exception mParseError;

    /**
     * Constructor
     */
    public ComprionApduReader(InputStream inputStream) {
        super(inputStream);
        // Any parse failure is kept and leaves mNodeList null, so read() throws an IOException
        // carrying it.
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Validation, external entities, external DTD loading and entity expansion are all
            // switched off on the factory before newDocumentBuilder, because factory settings only
            // apply to builders created afterwards.
            documentBuilderFactory.setValidating(false);
            /* do not resolve external entities or DTDs */
            trySetFeature(documentBuilderFactory, "http://xml.org/sax/features/external-general-entities", false);
            trySetFeature(documentBuilderFactory, "http://xml.org/sax/features/external-parameter-entities", false);
            trySetFeature(documentBuilderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            documentBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(inputStream);

            mNodeList = document.getElementsByTagName(TAG_APDU);
            mCurrentIndex = 0;

        } catch (Exception e) {
            mParseError = e;
        }
    }

    /**
     * Sets one parser feature and ignores the exception thrown when the parser implementation does
     * not know it, so construction goes on with the remaining settings.
     */
    private static void trySetFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (Exception e) { /* feature not supported by this parser */ }
    }

    @Override
    public RawApduTransaction read() throws IOException {

        // Each call rethrows the stored constructor failure wrapped in an IOException; mEnd is not
        // set on this path.
        if (mParseError != null) {
            throw new IOException(mParseError);
        }

        // Past the last APDU element the reader marks itself ended and returns null, and later
        // calls do the same.
        if (mNodeList == null || mCurrentIndex == mNodeList.getLength()) {
            this.mEnd = true;
            return null;
        }

        RawApduTransaction rawApduTransaction = null;
        // The index advances before decoding, so a node that is not an element is skipped with a
        // null return while the reader stays open.
        Node node = mNodeList.item(mCurrentIndex++);
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;

            byte cla = Utils.hexToByte(element.getAttribute(ATTR_CLA));
            byte ins = Utils.hexToByte(element.getAttribute(ATTR_INS));
            byte p1 = Utils.hexToByte(element.getAttribute(ATTR_P1));
            byte p2 = Utils.hexToByte(element.getAttribute(ATTR_P2));
            byte sw1 = Utils.hexToByte(element.getAttribute(ATTR_SW1));
            byte sw2 = Utils.hexToByte(element.getAttribute(ATTR_SW2));

            byte[] commandData = Utils.hexToBytes(element.getAttribute(ATTR_TO_CARD));
            byte[] responseData = Utils.hexToBytes(element.getAttribute(ATTR_FROM_CARD));

            TpduCharacterTransaction tpduCharacterTransaction = new TpduCharacterTransaction();
            // The fifth header byte is the command data length cast to byte, so 5 data bytes give
            // 0x05 and 256 give 0x00.
            tpduCharacterTransaction.setCommandHeader(new byte[]{cla, ins, p1, p2, (byte) commandData.length});
            tpduCharacterTransaction.appendCommandData(commandData);
            tpduCharacterTransaction.appendResponsePayload(responseData);
            // The status word follows the response data, so two FROMCARD bytes plus SW 90 00 make
            // a four-byte response payload.
            tpduCharacterTransaction.appendResponsePayload(new byte[]{sw1, sw2});

            rawApduTransaction = new RawApduTransaction.Builder()
                    .header(cla, ins, p1, p2)
                    .commandData(commandData)
                    .responseData(responseData)
                    .status(sw1, sw2)
                    .tpdu(tpduCharacterTransaction)
                    .build();
        }

        return rawApduTransaction;
    }
}
