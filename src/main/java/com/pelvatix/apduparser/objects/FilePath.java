/*
 * Maps smart-card file paths, given as byte arrays of two-byte file identifiers, onto a fixed tree
 * of known files so they can be described or printed. Two static trees are built when the class
 * loads: one rooted at the master file 3F00 and one at the application directory 7FFF. The second
 * is also hung under the first. Type.parse picks the root from a path's first two bytes, and
 * findFileNode walks the remaining identifiers child by child. The getFile methods return the
 * reached node's long or short description, or a hex fallback. As a parser, parse stores the raw
 * bytes and attaches the printed path as their description.
 */
package com.pelvatix.apduparser.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Combines static lookup helpers with a parser instance; the only instance state is whether parse
 * annotates each identifier with its description.
 */
public class FilePath implements IDataParsable {
    /**
     * Joins path elements in printed paths and in the SFI fallback of getFileShortDescription.
     */
    private static final String PATH_SEPARATOR = ".";
    /**
     * Static fields initialize in textual order, so both trees exist before the static block below
     * links them; the Type constants read these fields as their roots.
     */
    private static final TreeNode<File> MF_FILE_HIERARCHY = generateMfFileHierarchy();
    private static final TreeNode<File> ADF_FILE_HIERARCHY = generateAdfFileHierarchy();

    static {
        // Makes the ADF tree a child of the MF root, so a path such as 3F00 7FFF 6F07 reaches the
        // same IMSI node as 7FFF 6F07; addChild also sets the ADF root's parent to the MF root.
        MF_FILE_HIERARCHY.addChild(ADF_FILE_HIERARCHY);
    }

    /**
     * True makes parse print each resolved identifier with its short description; false prints
     * bare hex groups.
     */
    private boolean mShowDescription;

    /**
     * Defaults to describing the path.
     */
    public FilePath() {
        this(true);
    }

    public FilePath(boolean showDescription) {
        mShowDescription = showDescription;
    }

    /**
     * True only when the first two bytes are 3F00 or 7FFF; Type.parse never returns CURRENT_DF, so
     * a path starting 3FFF, a null path or one shorter than two bytes counts as not absolute.
     */
    public static boolean isAbsolute(byte[] path) {
        Type type = Type.parse(path);
        return (type == Type.MF || type == Type.CURRENT_ADF);
    }

    /**
     * Tests the low five bits of the first byte for 0x0F: 0x6F & 0x1F is 0x0F, so 6F3A counts as
     * an EF, while 0x7F & 0x1F is 0x1F, so 7F10 does not; the array must hold at least one byte.
     */
    public static boolean isEf(byte[] fid) {
        return (fid[0] & 31) == 15;
    }

    /**
     * Appends the identifier to the parent path and resolves the combined path, so null comes back
     * if any step is unknown or the combined length leaves a lone trailing byte.
     */
    public static String getFileDescription(byte[] path, byte[] fileId) {
        return getFileDescription(Utils.concat(path, fileId));
    }

    /**
     * Resolves the parent path first, then searches only that node's direct children for the SFI;
     * null if either step fails.
     */
    public static String getFileDescription(byte[] path, int sfi) {
        TreeNode<File> node = findFileNode(path);
        if (node != null) {
            node = findNodeBySfi(node, sfi);
        }
        return (node != null) ? node.getData().getDescription() : null;
    }

    /**
     * Returns the long description of the node the whole path resolves to, or null when the root
     * is not 3F00 or 7FFF, an identifier is not found, or the path ends with a lone byte.
     */
    public static String getFileDescription(byte[] path) {
        TreeNode<File> node = findFileNode(path);
        return (node != null) ? node.getData().getDescription() : null;
    }

    /**
     * Same lookup as getFileDescription with the identifier appended, but an unknown file falls
     * back to the hex path instead of null.
     */
    public static String getFileShortDescription(byte[] path, byte[] fileId) {
        return getFileShortDescription(Utils.concat(path, fileId));
    }

    /**
     * Unlike the SFI overload of getFileDescription, an unresolved parent or SFI yields printed
     * text rather than null.
     */
    public static String getFileShortDescription(byte[] path, int sfi) {
        TreeNode<File> node = findFileNode(path);
        if (node != null) {
            node = findNodeBySfi(node, sfi);
        }
        // Built even when the lookup succeeds. The fallback is the parent path in hex with a dot
        // after every two bytes, then the SFI in decimal via String.valueOf. Parent bytes 3F 00 7F
        // 10 with SFI 0x1E give the groups 3F00 and 7F10 followed by ".30".
        String stringPath = printPath(path, false) + PATH_SEPARATOR + String.valueOf(sfi);
        return (node != null) ? node.getData().getShortDescription() : stringPath;
    }

    /**
     * Unknown paths come back as bare hex groups: bytes 3F 00 2F 99 print as the hex of 3F00, a
     * dot, then the hex of 2F99, since 2F99 is not a child of MF.
     */
    public static String getFileShortDescription(byte[] path) {
        TreeNode<File> node = findFileNode(path);
        // getShortDescription falls back to the long text for entries built without a short name,
        // so the TELECOM node yields "TELECOM".
        return (node != null) ? node.getData().getShortDescription() : printPath(path, false);
    }

    /**
     * Walks the path two bytes at a time from offset 2, going down one tree level per identifier;
     * the first two bytes only pick the root via Type.parse. For 3F00 7F10 6F3A, the root is MF,
     * then 7F10 finds TELECOM, then 6F3A finds ADN, which is returned. A two-byte path returns the
     * root itself. The path must not be null, because path.length is read after Type.parse.
     */
    private static TreeNode<File> findFileNode(byte[] path) {
        Type type = Type.parse(path);
        TreeNode<File> node = (type != null) ? type.getNode() : null;

        // fidEnd is clamped to the array length, though inside the loop at least two bytes remain,
        // so it always equals fidStart + 2 there.
        int fidStart = 2;
        int end = path.length;
        int fidEnd = Math.min(fidStart + 2, end);
        // Runs while two or more bytes remain; once node is null the loop keeps advancing the
        // offsets but skips the search, so the result stays null.
        while (fidStart < end - 1) {
            if (node != null) {
                node = findNodeByFid(node, Utils.range(path, fidStart, fidEnd));
            }

            fidStart = fidEnd;
            fidEnd = Math.min(fidStart + 2, end);
        }

        // a trailing single byte cannot be resolved to a file
        if (fidStart < end) {
            // For a five-byte path, fidStart stops at 4 with one byte left, so even a resolved
            // parent is discarded.
            node = null;
        }

        return node;
    }

    /**
     * Linear search of one node's direct children, returning the first whose file id equals the
     * identifier read as an int by Utils.bytesToInt. Children keep insertion order, so an earlier
     * entry wins. A null identifier gives null without searching.
     */
    private static TreeNode<File> findNodeByFid(TreeNode<File> node, byte[] fid) {
        TreeNode<File> soughtFor = null;

        if (fid != null) {
            int intFid = Utils.bytesToInt(fid);
            for (TreeNode<File> fileIdNode : node.getChildren()) {
                File file = fileIdNode.getData();
                if (file.getFileId() == intFid) {
                    soughtFor = fileIdNode;
                    break;
                }
            }
        }

        return soughtFor;
    }

    /**
     * First-match search by SFI among direct children only; entries created without an SFI hold
     * INVALID_SFI (-1), so only a caller passing -1 could match them.
     */
    private static TreeNode<File> findNodeBySfi(TreeNode<File> node, int sfi) {
        TreeNode<File> soughtFor = null;
        for (TreeNode<File> fileIdNode : node.getChildren()) {
            File file = fileIdNode.getData();
            if (file.getSfi() == sfi) {
                soughtFor = fileIdNode;
                break;
            }
        }
        return soughtFor;
    }

    /**
     * Builds the MF tree. The four-argument File constructor takes an SFI as its second argument,
     * and entries with a single string use it as both long and short description.
     */
    private static TreeNode<File> generateMfFileHierarchy() {
        // 0x3F00 must match Type.MF, because printPath labels the first path element with this
        // node without searching for it.
        TreeNode<File> mf = new TreeNode<>(new File(0x3F00, "Master file", "MF"));
        mf.addChild(new File(0x2F00, 0x1E, "DIR", "DIR"));
        mf.addChild(new File(0x2F01, "Answer to reset", "ATR"));
        mf.addChild(new File(0x2F05, 0x05, "Preferred languages", "PL"));
        mf.addChild(new File(0x2F06, 0x06, "Access rule reference", "ARR"));
        mf.addChild(new File(0x2FE2, 0x02, "ICC identification", "ICCID"));
        mf.addChild(new File(0x2F08, 0x08, "UICC Maximum Power Consumption", "UMPC"));
        mf.addChild(new File(0x2F07, 0x07, "Environmental Classes", "ENV-CLASSES"));
        mf.addChild(new File(0x7F20, "Global System for Mobile", "GSM"));
        mf.addChild(new File(0x7F11, "CD"));
        mf.addChild(new File(0x7F21, "DCS1800"));
        mf.addChild(new File(0x7F23, "FP-CTS"));
        mf.addChild(new File(0x7F22, "IS-41"));
        mf.addChild(new File(0x7F24, "TIA/EIA-136'"));
        mf.addChild(new File(0x7F25, "TIA/EIA-95'"));
        mf.addChild(new File(0x7F31, "IDEN"));
        mf.addChild(new File(0x7F80, "PDC"));
        mf.addChild(new File(0x7F90, "TETRA"));

        // addChild(T) returns the new node, and keeping it lets TELECOM's own files and sub-DFs be
        // attached beneath it rather than under MF.
        TreeNode<File> dfTelecom = mf.addChild(new File(0x7F10, "TELECOM"));
        dfTelecom.addChild(new File(0x6F06, "Access Rule Reference", "ARR"));
        dfTelecom.addChild(new File(0x6F3A, "Abbreviated dialling numbers", "ADN"));
        dfTelecom.addChild(new File(0x6F3B, "Fixed Dialling Numbers", "FDN"));
        dfTelecom.addChild(new File(0x6F3C, "Short messages", "SMS"));
        dfTelecom.addChild(new File(0x6F40, "MSISDN storage", "MSISDN"));
        dfTelecom.addChild(new File(0x6F42, "Short message service parameters", "SMSP"));
        dfTelecom.addChild(new File(0x6F43, "SMS status", "SMSS"));
        dfTelecom.addChild(new File(0x6F44, "Last number dialled", "LND"));
        dfTelecom.addChild(new File(0x6F47, "Short message status reports", "SMSR"));
        dfTelecom.addChild(new File(0x6F49, "Service Dialling Numbers", "SDN"));
        dfTelecom.addChild(new File(0x6F4A, "Extension 1", "EXT1"));
        dfTelecom.addChild(new File(0x6F4B, "Extension 2", "EXT2"));
        dfTelecom.addChild(new File(0x6F4C, "Extension 3", "EXT3"));
        dfTelecom.addChild(new File(0x6F4D, "Barred Dialling Numbers", "BDN"));
        dfTelecom.addChild(new File(0x6F4E, "Extension 4", "EXT4"));
        dfTelecom.addChild(new File(0x6F4F, "Extended Capability configuration parameters", "ECCP"));

        dfTelecom.addChild(new File(0x6F53, "Remote Management Actions", "RMA"));
        dfTelecom.addChild(new File(0x6F54, "SetUpMenu Elements", "SUME"));
        dfTelecom.addChild(new File(0x6FE0, "In Case of Emergency \u00e2\u20ac\u201c Dialling Number", "ICE_DN"));
        dfTelecom.addChild(new File(0x6FE1, "In Case of Emergency \u00e2\u20ac\u201c Free Format", "ICE_FF"));
        dfTelecom.addChild(new File(0x6FE5, "Public Service Identity of the SM-SC", "PSISMSC"));

        TreeNode<File> dfGraphics = dfTelecom.addChild(new File(0x5F50, "GRAPHICS"));
        dfGraphics.addChild(new File(0x4F20, "Image", "IMG"));
        dfGraphics.addChild(new File(0x4F21, "In Case of Emergency \u00e2\u20ac\u201c Graphics", "ICE_graphics"));

        // A fresh PHONEBOOK subtree is built for each parent because addChild(TreeNode) overwrites
        // the child's parent pointer, so one shared instance would keep only the last parent.
        dfTelecom.addChild(generatePhoneBookFileHierarchy());

        TreeNode<File> dfMultimedia = dfTelecom.addChild(new File(0x5F3B, "MULTIMEDIA"));
        dfMultimedia.addChild(new File(0x4F47, "Multimedia Messages List", "MML"));
        dfMultimedia.addChild(new File(0x4F48, "Multimedia Messages Data File", "MMDF"));

        dfTelecom.addChild(new File(0x5F3C, "MMSS"));
        // MCPTT and V2X reuse identifiers 4F01 and 4F02 and SFIs 1 and 2; lookups stay distinct
        // because each search is confined to one parent's children.
        TreeNode<File> dfMcptt = dfTelecom.addChild(new File(0x5F3D, "MCPTT"));
        dfMcptt.addChild(new File(0x4F01, 0x01, "MCPTT Service Table", "MST"));
        dfMcptt.addChild(new File(0x4F02, 0x02, "MCPTT configuration data", "MCPTT"));

        TreeNode<File> dfV2x = dfTelecom.addChild(new File(0x5F3E, "V2X"));
        dfV2x.addChild(new File(0x4F01, 0x01, "V2X Service Table", "VST"));
        dfV2x.addChild(new File(0x4F02, 0x02, "V2X configuration data", "V2X_CONFIG"));

        return mf;
    }

    /**
     * Returns a new detached PHONEBOOK DF on every call, so TELECOM and the ADF each get their own
     * copy with its own parent link.
     */
    private static TreeNode<File> generatePhoneBookFileHierarchy() {
        TreeNode<File> dfPhonebook = new TreeNode<>(new File(0x5F3A, "PHONEBOOK"));
        dfPhonebook.addChild(new File(0x4F22, "Phone book Synchronisation Counter", "PSC"));
        dfPhonebook.addChild(new File(0x4F23, "Change Counter", "CC"));
        dfPhonebook.addChild(new File(0x4F24, "Previous Unique Identifier", "PUID"));
        dfPhonebook.addChild(new File(0x4F30, "Phone Book Reference file", "PBP"));
        return dfPhonebook;
    }

    /**
     * Builds the tree reached through 7FFF directly, or through 3F00 7FFF once the static block
     * links it. Its files reuse identifiers found under TELECOM, such as 6F3B and 6F3C, and some
     * SFIs also appear under MF. These do not clash because lookups never leave the current
     * parent.
     */
    private static TreeNode<File> generateAdfFileHierarchy() {
        // 0x7FFF matches Type.CURRENT_ADF, so paths starting 7FFF are rooted here.
        TreeNode<File> adf = new TreeNode<>(new File(0x7FFF, "Application Directory", "ADF"));
        adf.addChild(new File(0x6F05, 0x02, "Language indication", "LI"));
        // Carries SFI 0x17 here while the MF's ARR uses 0x06, so the same SFI resolves differently
        // depending on the parent passed to findNodeBySfi.
        adf.addChild(new File(0x6F06, 0x17, "Access Rule Reference", "ARR"));
        adf.addChild(new File(0x6F07, 0x07, "IMSI", "IMSI"));
        adf.addChild(new File(0x6F08, 0x08, "Ciphering and integrity keys", "Keys"));
        adf.addChild(new File(0x6F09, 0x09, "Ciphering and integrity keys for packet switched domain", "KeysPS"));
        adf.addChild(new File(0x6F2C, "Depersonalisation Control Keys", "DCK"));
        adf.addChild(new File(0x6F31, 0x12, "Higher Priority PLMN search period", "HPPLMN"));
        adf.addChild(new File(0x6F32, "Co-operative Network List", "CNL"));
        adf.addChild(new File(0x6F37, "ACM maximum value", "ACMmax"));
        adf.addChild(new File(0x6F38, 0x04, "USIM Service Table", "UST"));
        adf.addChild(new File(0x6F39, 0x1C, "Accumulated Call Meter", "ACM"));
        adf.addChild(new File(0x6F3B, "Fixed Dialling Numbers", "FDN"));
        adf.addChild(new File(0x6F3C, "Short messages", "SMS"));
        adf.addChild(new File(0x6F3E, "Group Identifier Level 1", "GID1"));
        adf.addChild(new File(0x6F3F, "Group Identifier Level 2", "GID2"));
        adf.addChild(new File(0x6F40, "MSISDN storage", "MSISDN"));
        adf.addChild(new File(0x6F41, "Price per Unit and Currency Table", "PUCT"));
        adf.addChild(new File(0x6F42, "Short message service parameters", "SMSP"));
        adf.addChild(new File(0x6F43, "SMS status", "SMSS"));
        adf.addChild(new File(0x6F45, "Cell Broadcast Message identifier selection", "CBMI"));
        adf.addChild(new File(0x6F46, "Service Provider Name", "SPN"));
        adf.addChild(new File(0x6F47, "Short message status reports", "SMSR"));
        adf.addChild(new File(0x6F48, 0x0E, "Cell Broadcast Message Identifier for Data Download", "CBMID"));
        adf.addChild(new File(0x6F49, "Service Dialling Numbers", "SDN"));
        adf.addChild(new File(0x6F4B, "Extension 2", "EXT2"));
        adf.addChild(new File(0x6F4C, "Extension 3", "EXT3"));
        adf.addChild(new File(0x6F4D, "Barred Dialling Numbers", "BDN"));
        adf.addChild(new File(0x6F4E, "Extension 5", "EXT5"));
        adf.addChild(new File(0x6F4F, 0x16, "Capability Configuration Parameters 2", "CCP2"));
        adf.addChild(new File(0x6F50, "Cell Broadcast Message Identifier Range selection", "CBMIR"));
        adf.addChild(new File(0x6F55, "Extension 4", "EXT4"));
        adf.addChild(new File(0x6F56, 0x05, "Enabled Services Table", "EST"));
        adf.addChild(new File(0x6F57, "Access Point Name Control List", "ACL"));
        adf.addChild(new File(0x6F58, "Comparison Method Information", "CMI"));
        adf.addChild(new File(0x6F5B, 0x0F, "Initialisation values for Hyperframe number", "START-HFN"));
        adf.addChild(new File(0x6F5C, 0x10, "Maximum value of START", "THRESHOLD"));
        adf.addChild(new File(0x6F60, 0x0A, "User controlled PLMN selector with Access Technology", "PLMNwAcT"));
        adf.addChild(new File(0x6F61, 0x11, "Operator controlled PLMN selector with Access Technology", "OPLMNwAcT"));
        adf.addChild(new File(0x6F62, 0x13, "HPLMN selector with Access Technology", "HPLMNwAcT"));
        adf.addChild(new File(0x6F73, 0x0C, "Packet Switched location information", "PSLOCI"));
        adf.addChild(new File(0x6F78, 0x06, "Access control class", "ACC"));
        adf.addChild(new File(0x6F7B, 0x0D, "Forbidden PLMNs", "FPLMN"));
        adf.addChild(new File(0x6F7E, 0x0B, "Location information", "LOCI"));
        adf.addChild(new File(0x6F80, 0x14, "Incoming call information", "ICI"));
        adf.addChild(new File(0x6F81, 0x15, "Outgoing call information", "OCI"));
        adf.addChild(new File(0x6F82, "Incoming Call Timer", "ICT"));
        adf.addChild(new File(0x6F83, "Outgoing Call Timer", "OCT"));
        adf.addChild(new File(0x6FAD, 0x03, "Administrative data", "AD"));
        adf.addChild(new File(0x6FB1, "Voice Group Call Service", "VGCS"));
        adf.addChild(new File(0x6FB2, "Voice Group Call Service Status", "VGCSS"));
        adf.addChild(new File(0x6FB3, "Voice Broadcast Service", "VBS"));
        adf.addChild(new File(0x6FB4, "Voice Broadcast Service Status", "VBSS"));
        adf.addChild(new File(0x6FB5, "Enhanced Multi Level Precedence and Pre-emption", "eMLPP"));
        adf.addChild(new File(0x6FB6, "Automatic Answer for eMLPP Service", "AaeM"));
        adf.addChild(new File(0x6FB7, 0x01, "Emergency call codes", "ECC"));
        adf.addChild(new File(0x6FC3, "Key for hidden phone book entries", "Hiddenkey"));
        adf.addChild(new File(0x6FC4, "Network Parameters", "NETPAR"));
        adf.addChild(new File(0x6FC5, 0x19, "PLMN Network Name", "PNN"));
        adf.addChild(new File(0x6FC6, 0x1A, "Operator PLMN List", "OPL"));
        adf.addChild(new File(0x6FC7, "Mailbox Dialling Numbers", "MBDN"));
        adf.addChild(new File(0x6FC8, "Extension 6", "EXT6"));
        adf.addChild(new File(0x6FC9, "Mailbox Identifier", "MBI"));
        adf.addChild(new File(0x6FCA, "Message Waiting Indication Status", "MWIS"));
        adf.addChild(new File(0x6FCB, "Call Forwarding Indication Status", "CFIS"));
        adf.addChild(new File(0x6FCC, "Extension 7", "EXT7"));
        adf.addChild(new File(0x6FCD, 0x1B, "Service Provider Display Information", "SPDI"));
        adf.addChild(new File(0x6FCE, "MMS Notification", "MMSN"));
        adf.addChild(new File(0x6FCF, "Extension 8", "EXT8"));
        adf.addChild(new File(0x6FD0, "MMS Issuer Connectivity Parameters", "MMSICP"));
        adf.addChild(new File(0x6FD1, "MMS User Preferences", "MMSUP"));
        adf.addChild(new File(0x6FD2, "MMS User Connectivity Parameters", "MMSUCP"));
        adf.addChild(new File(0x6FD3, "Network's Indication of Alerting", "NIA"));
        adf.addChild(new File(0x6FD4, "Voice Group Call Service Ciphering Algorithm", "VGCSCA"));
        adf.addChild(new File(0x6FD5, "Voice Broadcast Service Ciphering Algorithm", "VBSCA"));
        adf.addChild(new File(0x6FD6, "GBA Bootstrapping parameters", "GBAP"));
        adf.addChild(new File(0x6FD7, "MBMS Service Keys List", "MSK"));
        adf.addChild(new File(0x6FD8, "MBMS User Key", "MUK"));
        adf.addChild(new File(0x6FD9, 0x1D, "Equivalent HPLMN", "EHPLMN"));
        adf.addChild(new File(0x6FDA, "GBA NAF List", "GBANL"));
        adf.addChild(new File(0x6FDB, "Equivalent HPLMN Presentation Indication", "EHPLMNPI"));
        adf.addChild(new File(0x6FDC, "Last RPLMN Selection Indication", "LRPLMNSI"));
        adf.addChild(new File(0x6FDD, "NAF Key Centre Address", "NAFKCA"));
        adf.addChild(new File(0x6FDE, "Service Provider Name Icon", "SPNI"));
        adf.addChild(new File(0x6FDF, "PLMN Network Name Icon", "PNNI"));
        adf.addChild(new File(0x6FE2, "Network Connectivity Parameters for USIM IP connections", "NCP-IP"));
        adf.addChild(new File(0x6FE3, 0x1E, "EPS location information", "EPSLOCI"));
        adf.addChild(new File(0x6FE4, 0x18, "EPS NAS Security Context", "EPSNSC"));
        adf.addChild(new File(0x6FE6, "USAT Facility Control", "UFC"));
        adf.addChild(new File(0x6FE7, "UICC IARI", "UICCIARI"));
        adf.addChild(new File(0x6FE8, "Non Access Stratum Configuration", "NASCONFIG"));
        adf.addChild(new File(0x6FEC, "Public Warning System", "PWS"));
        adf.addChild(new File(0x6FED, "Fixed Dialling Numbers URI", "FDNURI"));
        adf.addChild(new File(0x6FEE, "Barred Dialling Numbers URI", "BDNURI"));
        adf.addChild(new File(0x6FEF, "Service Dialling Numbers URI", "SDNURI"));
        adf.addChild(new File(0x6FF0, "IMEI(SV) White Lists", "IWL"));
        adf.addChild(new File(0x6FF1, "IMEI(SV) Pairing Status", "IPS"));
        adf.addChild(new File(0x6FF2, "IMEI(SV) of Pairing Device", "IPD"));
        adf.addChild(new File(0x6FF3, "Home ePDG Identifier", "ePDGId"));
        adf.addChild(new File(0x6FF4, "ePDG Selection Information", "ePDGSelectiom"));
        adf.addChild(new File(0x6FF5, "Emergency ePDG Identifier", "ePDGIdEm"));
        adf.addChild(new File(0x6FF6, "ePDG Selection Information for Emergency Services", "ePDGSelectionEM"));
        adf.addChild(new File(0x6FF7, "From Preferred", "FromPreferred"));
        adf.addChild(new File(0x6FF8, "IMS Config Data", "IMSConfigData"));
        adf.addChild(new File(0x6FF9, "3GPPPSDATAOFF", "3GPPPSDATAOFF"));
        adf.addChild(new File(0x6FFA, "3GPPPSDATAOFF Service List", "3GPPPSDATAOFFservicelist"));
        adf.addChild(new File(0x6FFB, "TV Configuration", "TVCONFIG"));

        adf.addChild(generatePhoneBookFileHierarchy());

        // GSM-ACCESS shares 5F3B with MULTIMEDIA under TELECOM; which one a path reaches depends
        // only on the identifiers before it.
        TreeNode<File> dfGsmAccess = adf.addChild(new File(0x5F3B, "GSM-ACCESS"));
        dfGsmAccess.addChild(new File(0x4F20, 0x01, "GSM Ciphering key Kc", "Kc"));
        dfGsmAccess.addChild(new File(0x4F52, 0x02, "GPRS Ciphering key KcGPRS", "KcGPRS"));
        dfGsmAccess.addChild(new File(0x4F63, "CPBCCH Information", "CPBCCH"));
        dfGsmAccess.addChild(new File(0x4F64, "Investigation Scan", "invSCAN"));

        TreeNode<File> dfMexE = adf.addChild(new File(0x5F3C, "MexE"));
        dfMexE.addChild(new File(0x4F40, "MexE Service table", "MexE-ST"));
        dfMexE.addChild(new File(0x4F41, "Operator Root Public Key", "ORPK"));
        dfMexE.addChild(new File(0x4F42, "Administrator Root Public Key", "ARPK"));
        dfMexE.addChild(new File(0x4F43, "Third Party Root Public Key", "TPRK"));

        TreeNode<File> dfSoLsa = adf.addChild(new File(0x5F70, "SoLSA"));
        dfSoLsa.addChild(new File(0x4F30, "SoLSA Access Indicator", "SAI"));
        dfSoLsa.addChild(new File(0x4F31, "SoLSA LSA List", "SLL"));

        TreeNode<File> dfWlan = adf.addChild(new File(0x5F40, "WLAN"));
        dfWlan.addChild(new File(0x4F41, 0x01, "Pseudonym", "Pseudo"));
        dfWlan.addChild(new File(0x4F42, 0x02, "User controlled PLMN selector for I-WLAN Access", "UPLMNWLAMN"));
        dfWlan.addChild(new File(0x4F43, 0x03, "Operator controlled PLMN selector for I-WLAN Access", "OPLMNWLAN"));
        dfWlan.addChild(new File(0x4F44, 0x04, "User controlled WLAN Specific Identifier List", "UWSIDL"));
        dfWlan.addChild(new File(0x4F45, 0x05, "Operator controlled WLAN Specific IdentifierList", "OWSIDL"));
        dfWlan.addChild(new File(0x4F46, 0x06, "WLAN Reauthentication Identity", "WRI"));
        dfWlan.addChild(new File(0x4F47, 0x07, "Home I-WLAN Specific Identifier List", "HWSIDL"));
        dfWlan.addChild(new File(0x4F48, 0x08, "I-WLAN Equivalent HPLMN Presentation Indication", "WEHPLMNPI"));
        dfWlan.addChild(new File(0x4F49, 0x09, "I-WLAN HPLMN Priority Indication", "WHPI"));
        dfWlan.addChild(new File(0x4F4A, 0x0A, "I-WLAN Last Registered PLMN", "WLRPLMN"));
        dfWlan.addChild(new File(0x4F4B, 0x0B, "HPLMN Direct Access Indicator", "HPLMNDAI"));

        TreeNode<File> dfHnb = adf.addChild(new File(0x5F50, "HNB"));
        dfHnb.addChild(new File(0x4F81, 0x01, "Allowed CSG Lists", "ACSGL"));
        dfHnb.addChild(new File(0x4F82, 0x02, "CSG Type", "CSGT"));
        dfHnb.addChild(new File(0x4F83, 0x03, "Home NodeB Name", "HNBN"));
        dfHnb.addChild(new File(0x4F84, 0x04, "Operator CSG Lists", "OCSGL"));
        dfHnb.addChild(new File(0x4F85, 0x05, "Operator CSG Type", "OCSGT"));
        dfHnb.addChild(new File(0x4F86, 0x06, "Operator Home NodeB Name", "OHNBN"));

        TreeNode<File> dfProSe = adf.addChild(new File(0x5F90, "ProSe"));
        dfProSe.addChild(new File(0x4F01, 0x01, "ProSe Monitoring Parameters", "PROSE_MON"));
        dfProSe.addChild(new File(0x4F02, 0x02, "ProSe Announcing Parameters", "PROSE_ANN"));
        dfProSe.addChild(new File(0x4F03, 0x03, "HPLMN ProSe Function", "PROCEFUNC"));
        dfProSe.addChild(new File(0x4F04, 0x04, "ProSe Direct Communication Radio Parameters", "PROCE_RADIO_COM"));
        dfProSe.addChild(new File(0x4F05, 0x05, "ProSe Direct Discovery Monitoring Radio Parameters", "PROCE_RADIO_MON"));
        dfProSe.addChild(new File(0x4F06, 0x06, "ProSe Direct Discovery Announcing Radio Parameters", "PROCE_RADIO_ANN"));
        dfProSe.addChild(new File(0x4F07, 0x07, "ProSe Policy Parameters", "PROSE_POLICY"));
        dfProSe.addChild(new File(0x4F08, 0x08, "ProSe PLMN Parameters", "PROSE_PLMN"));
        dfProSe.addChild(new File(0x4F09, 0x09, "ProSe Group Counter", "PROSE_GC"));

        dfProSe.addChild(new File(0x4F10, 0x10, "ProSe Service Table", "PST"));
        dfProSe.addChild(new File(0x4F11, 0x11, "ProSe UsageInformationReportingConfiguration", "PROSE_UIRC"));
        dfProSe.addChild(new File(0x4F12, 0x12, "ProSe Group Member Discovery Parameters", "PROSE_GM_DI_SCOVERY"));
        dfProSe.addChild(new File(0x4F13, 0x13, "ProSe Relay Parameters", "PROSE_RELAY"));
        dfProSe.addChild(new File(0x4F14, 0x14, "ProSe Relay Discovery Parameters", "PROSE_RELAY_DISCOVERY"));

        TreeNode<File> dfAcdc = adf.addChild(new File(0x5FA0, "ACDC"));
        dfAcdc.addChild(new File(0x4F01, 0x01, "ACDC List", "ACDC_LIST"));

        return adf;
    }

    /**
     * Stores the raw bytes in the receiver, then reads them back with receiver.value() and adds
     * the printed path as the value's description, using this instance's description flag.
     */
    @Override
    public void parse(byte[] src, int offset, int length, DataValueDescriptable receiver) {
        receiver.setValue(src, offset, length);
        receiver.addValueDescription(printPath(receiver.value(), mShowDescription));
    }

    /**
     * Renders a path as two-byte hex groups joined by dots. With descriptions, each group that
     * resolves is followed by its short description in parentheses. For 3F00 7F10 6F3A this gives
     * the hex of 3F00 then (MF), 7F10 then (TELECOM), and 6F3A then (ADN). A trailing odd byte is
     * printed as hex in both modes but never described.
     */
    private static String printPath(byte[] path, boolean showDescription) {
        StringBuilder sb = new StringBuilder();

        if (showDescription) {
            Type type = Type.parse(path);
            TreeNode<File> typeNode = (type != null) ? type.getNode() : null;
            // parentNode tracks the position in the tree; typeNode is used up by the first full
            // group, so the root is labelled directly rather than searched for among its own
            // children.
            TreeNode<File> parentNode = typeNode;

            int start = 0;
            for (int end = path.length; start < end; ) {
                // Clamped so an odd-length path ends with a one-byte group.
                int fileEnd = Math.min(start + 2, end);
                byte[] fileValue = Utils.range(path, start, fileEnd);
                sb.append(Utils.bytesToHex(fileValue));

                if (fileValue.length == 2) {
                    TreeNode<File> fileNode = null;
                    if (typeNode != null) {
                        // The first group is the root itself; parentNode already points at it, so
                        // the next group searches the root's children.
                        fileNode = typeNode;
                        typeNode = null;
                    } else if (parentNode != null) {
                        // After the first miss parentNode becomes null, so every later group
                        // prints without a description; with an unrecognised root parentNode
                        // starts null and no group is described.
                        fileNode = findNodeByFid(parentNode, fileValue);
                        parentNode = fileNode;
                    }

                    if (fileNode != null) {
                        sb.append("(")
                                .append(fileNode.getData().getShortDescription())
                                .append(")");
                    }
                }

                // A dot goes between groups only, never after the last one.
                if (fileEnd < end) {
                    sb.append(PATH_SEPARATOR);
                }
                start = fileEnd;
            }
        } else {
            // Needs no tree: i % 2 == 0 puts a dot before bytes 2, 4, 6 and so on, so 3F 00 7F 10
            // prints as two groups.
            for (int i = 0; i < path.length; i++) {
                if (i > 0 && i % 2 == 0) {
                    sb.append(PATH_SEPARATOR);
                }
                sb.append(Utils.byteToHex(path[i]));
            }
        }

        return sb.toString();
    }

    /**
     * One tree entry: a two-byte identifier held as an int, an optional SFI, a long description
     * and an optional short one.
     */
    private static class File {
        /**
         * Marks files without a short file identifier; findNodeBySfi compares against it like any
         * other value.
         */
        static final int INVALID_SFI = -1;

        private int mFileId;
        private int mSfi;
        private String mDescription;
        private String mShortDescription;

        File(int fileId, String description) {
            this(fileId, INVALID_SFI, description, null);
        }

        File(int fileId, String description, String shortDescription) {
            this(fileId, INVALID_SFI, description, shortDescription);
        }

        File(int fileId, int sfi, String description) {
            this(fileId, sfi, description, null);
        }

        File(int fileId, int sfi, String description, String shortDescription) {
            mFileId = fileId;
            mSfi = sfi;
            mDescription = description;
            mShortDescription = shortDescription;
        }

        int getFileId() {
            return mFileId;
        }

        int getSfi() {
            return mSfi;
        }

        String getDescription() {
            return mDescription;
        }

        /**
         * Entries built without a short name reuse the long description, so callers get the long
         * text rather than null.
         */
        String getShortDescription() {
            return mShortDescription != null ? mShortDescription : mDescription;
        }
    }

    /**
     * Selects the root for a path's first two bytes; each constant pairs a root identifier with
     * the tree searched beneath it.
     */
    public enum Type {
        MF(0x3F00, MF_FILE_HIERARCHY),
        CURRENT_ADF(0x7FFF, ADF_FILE_HIERARCHY),
        /**
         * Has no tree, and parse returns only MF or CURRENT_ADF, so a path starting 3FFF gets a
         * null type and no lookups.
         */
        CURRENT_DF(0x3FFF, null);

        private int mFid;
        private TreeNode<File> mNode;

        Type(int fid, TreeNode<File> node) {
            mFid = fid;
            mNode = node;
        }

        /**
         * Reads the first two bytes as an int; a null path, one of fewer than two bytes, or any
         * root other than 3F00 or 7FFF gives null, which callers treat as having no tree.
         */
        public static Type parse(byte[] path) {
            Type type = null;
            if (path != null && path.length >= 2) {
                int rootFid = Utils.bytesToInt(Utils.range(path, 0, 2));
                if (rootFid == MF.mFid) {
                    type = MF;
                } else if (rootFid == CURRENT_ADF.mFid) {
                    type = CURRENT_ADF;
                }
            }

            return type;
        }

        TreeNode<File> getNode() {
            return mNode;
        }
    }

    /**
     * Minimal tree for the file hierarchy; children sit in a LinkedList, so iteration follows
     * insertion order, which decides which entry the first-match searches return.
     */
    private static class TreeNode<T> {
        private T data;
        private TreeNode<T> parent;
        private List<TreeNode<T>> children;

        TreeNode(T data) {
            this.data = data;
            this.children = new LinkedList<>();
        }

        /**
         * Wraps the value in a new node, links it both ways and returns the new node so callers
         * can keep adding below it.
         */
        TreeNode<T> addChild(T child) {
            TreeNode<T> childNode = new TreeNode<>(child);
            childNode.parent = this;
            this.children.add(childNode);
            return childNode;
        }

        /**
         * Attaches an existing subtree as it is, overwriting its parent; attaching one node under
         * two parents would leave it pointing only at the second.
         */
        TreeNode<T> addChild(TreeNode<T> childNode) {
            childNode.parent = this;
            this.children.add(childNode);
            return childNode;
        }

        T getData() {
            return data;
        }

        TreeNode<T> getParent() {
            return parent;
        }

        /**
         * Returns the live list field, so a caller that changes it alters the tree shared by all
         * lookups.
         */
        List<TreeNode<T>> getChildren() {
            return children;
        }
    }
}
