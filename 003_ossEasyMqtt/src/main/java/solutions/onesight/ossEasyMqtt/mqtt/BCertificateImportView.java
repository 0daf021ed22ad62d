/*
 * Workbench view that loads a CA certificate, a client certificate and a client private key into a
 * client certificate component, either from pasted text or from chosen files. The constructor
 * builds two tabs. The builders store the input panes, path fields and status panes in instance
 * fields that the import commands read later. When the view loads, doLoadValue keeps the target
 * component in certificateStore, and each import command does nothing while that field is null.
 * Both commands check the three inputs one at a time and write accepted text and a matching valid
 * flag into the component. They fill the tab's status pane, turning it green only when all three
 * succeed and otherwise red, with an error dialog.
 */
package solutions.onesight.ossEasyMqtt.mqtt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.security.KeyPair;
import java.security.cert.Certificate;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.workbench.view.BWbComponentView;

import solutions.onesight.ossEasyMqtt.file.FileUtils;

/**
 * The agent annotation registers this view for the ossEasyMqtt:ClientCertificate type, so
 * Workbench offers it for such a component, and doLoadValue then receives that component.
 */
@NiagaraType(agent=@AgentOn(types="ossEasyMqtt:ClientCertificate"))
/**
 * Allow a user to import client certificate text and files
 */
public class BCertificateImportView extends BWbComponentView
{
    /**
     * Returns the static TYPE, which Sys.loadType registered for this class, so the framework sees
     * the right runtime type.
     */
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCertificateImportView.class);

    /**
     * Certificate text input fields
     */
    private BTextEditorPane caCertificateText;
    /**
     * Paste areas for the client certificate and private key. Like caCertificateText, they are
     * created in createTextImportWidget, so they stay null until the constructor has run it.
     */
    private BTextEditorPane clientCertificateText;
    private BTextEditorPane clientPrivateKeyText;
    /**
     * Its background is repainted green or red after each text import.
     */
    private BTextEditorPane textStatusReport; // status report on the text import

    /**
     * Certificate file input fields
     */
    private BTextField caCertificateFile;
    /**
     * Path fields for the three files. FileSelectButtonCommand fills them from a chooser, and the
     * file import reads them as they stand, so a path typed by hand is used the same way.
     */
    private BTextField clientCertificateFile;
    private BTextField clientPrivateKeyFile;
    private BTextEditorPane fileStatusReport; // status report on the file import

    /**
     * The client certificate store component
     */
    private BClientCertificate certificateStore;

    /**
     * Stacks the heading above the two-tab pane in a one-column grid inside a scroll pane. The two
     * builder calls must run here because they create every input and status field that the
     * commands use.
     */
    public BCertificateImportView()
    {
        // main heading
        BLabel headingLabel = new BLabel("Import Client Certificates");
        headingLabel.setFont(BFont.make(BFont.DEFAULT, 20));
        headingLabel.setPadding(BInsets.make(10, 10, 3, 10));
        headingLabel.setHalign(BHalign.left);

        // create the tabbed views
        BTabbedPane tabbedPane = new BTabbedPane();
        tabbedPane.addPane("Text Import", createTextImportWidget());
        tabbedPane.addPane("File Import", createFileImportWidget());

        // main view
        BGridPane rootPane = new BGridPane(1, new BWidget[]{
            headingLabel,
            tabbedPane
        });
        // Both axes use alignment value 0 with a row gap of 10, and the tab builders repeat these
        // settings for their own grids.
        rootPane.setValign(BValign.make(0));
        rootPane.setHalign(BHalign.make(0));
        rootPane.setRowGap(10);
        setContent(new BScrollPane(rootPane));
    }

    /**
     * Builds the paste tab as one column: heading, a label-and-pane grid, a status row and the
     * import button. As a side effect it assigns the three input panes and textStatusReport.
     */
    private BWidget createTextImportWidget()
    {
        // main heading
        BLabel headingLabel = new BLabel("Import Client Certificates from text");
        headingLabel.setFont(BFont.make(BFont.DEFAULT, 20));
        headingLabel.setPadding(BInsets.make(10, 10, 0, 10));
        headingLabel.setHalign(BHalign.left);

        // text input labels
        BLabel caCertificateLabel = new BLabel("CA Certificate: ");
        caCertificateLabel.setFont(BFont.make(BFont.DEFAULT, 16));
        caCertificateLabel.setPadding(BInsets.make(0, 0, 0, 20));

        BLabel clientCertificateLabel = new BLabel("Client Certificate: ");
        clientCertificateLabel.setFont(BFont.make(BFont.DEFAULT, 16));
        clientCertificateLabel.setPadding(BInsets.make(0, 0, 0, 20));

        BLabel clientPrivateKeyLabel = new BLabel("Client Private Key: ");
        clientPrivateKeyLabel.setFont(BFont.make(BFont.DEFAULT, 16));
        clientPrivateKeyLabel.setPadding(BInsets.make(0, 0, 0, 20));

        // text input areas
        caCertificateText = new BTextEditorPane("", 12, 70, true);
        clientCertificateText = new BTextEditorPane("", 12, 70, true);
        clientPrivateKeyText = new BTextEditorPane("", 12, 70, true);

        // text input layout
        BGridPane textFieldGrid = new BGridPane(2,new BWidget[]{
            caCertificateLabel, caCertificateText,
            clientCertificateLabel, clientCertificateText,
            clientPrivateKeyLabel, clientPrivateKeyText
        });
        textFieldGrid.setValign(BValign.make(0));
        textFieldGrid.setHalign(BHalign.make(0));
        textFieldGrid.setRowGap(10);

        BLabel statusLabel = new BLabel("Certificate Import Status:");
        statusLabel.setFont(BFont.make(BFont.DEFAULT, 14));
        statusLabel.setPadding(BInsets.make(0, 5, 0, 20));

        // Created with false as the last argument, unlike the input panes; only the import command
        // writes to it.
        textStatusReport = new BTextEditorPane("", 5, 60, false);

        BGridPane statusGrid = new BGridPane(2,new BWidget[]{
            statusLabel,
            textStatusReport
        });

        BBorderPane statusPane = new BBorderPane(statusGrid);
        statusPane.setPadding(BInsets.make( 5, 0, 5,0 ));

        // import certificates button
        Command importCommand = new ImportCertificateTextButtonCommand(this);
        BButton importButton = new BButton(importCommand, true, false);
        importButton.setFont(BFont.make(BFont.DEFAULT, 16));
        importButton.setText("Import Certificates");

        BBorderPane buttonPane = new BBorderPane(importButton);
        // The large last inset offsets the button within its border pane.
        buttonPane.setPadding(BInsets.make( 0, 0, 10,330 ));

        // main view
        BGridPane textImportPane = new BGridPane(1, new BWidget[]{
            headingLabel,
            textFieldGrid,
            statusPane,
            buttonPane
        });
        textImportPane.setValign(BValign.make(0));
        textImportPane.setHalign(BHalign.make(0));
        textImportPane.setRowGap(10);
        return textImportPane;
    }

    /**
     * Imports pasted text. Each of the three inputs is handled on its own, so one bad or blank
     * entry does not stop the others from being stored.
     */
    public class ImportCertificateTextButtonCommand extends Command
    {
        ImportCertificateTextButtonCommand(BWidget owner)
        {
            super(owner, "Import Certificates");
        }

        @Override
        public CommandArtifact doInvoke()
        {
            // With no loaded component nothing happens: no status text, no colour change and no
            // dialog.
            if (certificateStore != null)
            {
                // count reaches 3 only when all three inputs parse, and a blank input counts
                // against it just like an invalid one.
                int count = 0;
                // Gets one line per input, always in the order CA, client certificate, key.
                StringBuilder statusText = new StringBuilder();

                // CA certificate
                String textFieldValue = caCertificateText.getText();

                // A blank input only adds a status line, and the stored CA text and its valid flag
                // stay as they were.
                if (textFieldValue.isEmpty() == false)
                {
                    Certificate cert = BClientCertificate.extractCertificate(textFieldValue);

                    // A null result means the text did not parse. The valid flag is then cleared,
                    // but the CA text stored earlier is not replaced.
                    if (cert != null)
                    {
                        // The raw pasted text is what gets stored, wrapped in a BPassword; the
                        // parsed certificate is only used as a check.
                        certificateStore.setCACertificateStore(BPassword.make(textFieldValue));
                        certificateStore.setCACertificateValid(true);
                        count++;
                        statusText.append("CA certificate OK");
                        statusText.append("\n");
                    }
                    else
                    {
                        certificateStore.setCACertificateValid(false);
                        statusText.append("CA certificate data is invalid");
                        statusText.append("\n");
                    }
                }
                else
                {
                    statusText.append("CA certificate is blank");
                    statusText.append("\n");
                }

                // client certificate
                textFieldValue = clientCertificateText.getText();

                // Same pattern as the CA block: a blank input leaves the store alone, and on
                // success the text is stored, the flag set and count raised.
                if (textFieldValue.isEmpty() == false)
                {
                    Certificate cert = BClientCertificate.extractCertificate(textFieldValue);

                    if (cert != null)
                    {
                        certificateStore.setClientCertificateStore(BPassword.make(textFieldValue));
                        certificateStore.setClientCertificateValid(true);
                        count++;
                        statusText.append("Client certificate OK");
                        statusText.append("\n");
                    }
                    else
                    {
                        certificateStore.setClientCertificateValid(false);
                        statusText.append("Client certificate data is invalid");
                        statusText.append("\n");
                    }
                }
                else
                {
                    statusText.append("Client certificate is blank");
                    statusText.append("\n");
                }

                // client key
                textFieldValue = clientPrivateKeyText.getText();

                if (textFieldValue.isEmpty() == false)
                {
                    // extractKey is given the empty string as its second argument, and a null
                    // result is treated as invalid key data.
                    KeyPair pkey = BClientCertificate.extractKey(textFieldValue, "");

                    if (pkey != null)
                    {
                        certificateStore.setClientPrivateKeyStore(BPassword.make(textFieldValue));
                        certificateStore.setClientPrivateKeyValid(true);
                        count++;
                        statusText.append("Client private key OK");
                        statusText.append("\n");
                    }
                    else
                    {
                        certificateStore.setClientPrivateKeyValid(false);
                        statusText.append("Client private key data is invalid");
                        statusText.append("\n");
                    }
                }
                else
                {
                    statusText.append("Client private key is blank");
                    statusText.append("\n");
                }
                // The report is written before the colour and dialog are chosen, so the pane shows
                // the same text the dialog repeats.
                textStatusReport.setText(statusText.toString());

                // show errors if they occured
                if (count < 3)
                {
                    // not all certificates were imported correctly
                    textStatusReport.setViewportBackground(BBrush.makeSolid(BColor.red));

                    // show error dialog
                    BDialog.error(getOwner(), "Import Text Fault", createErrorWidget(statusText.toString()));
                }
                else textStatusReport.setViewportBackground(BBrush.makeSolid(BColor.green));
            }
            return null;
        }
    }

    /**
     * Builds the file tab in the same shape as the text tab, but with a three-column grid holding
     * a label, a path field and a select button per row. It assigns the three path fields and
     * fileStatusReport.
     */
    private BWidget createFileImportWidget()
    {
        // main heading
        BLabel headingLabel = new BLabel("Import Client Certificates from files");
        headingLabel.setFont(BFont.make(BFont.DEFAULT, 20));
        headingLabel.setPadding(BInsets.make(10, 10, 0, 10));
        headingLabel.setHalign(BHalign.left);

        // file name labels
        BLabel caCertificateLabel = new BLabel("CA Certificate File: ");
        caCertificateLabel.setFont(BFont.make(BFont.DEFAULT, 16));
        caCertificateLabel.setPadding(BInsets.make(0, 0, 0, 20));

        BLabel clientCertificateLabel = new BLabel("Client Certificate File: ");
        clientCertificateLabel.setFont(BFont.make(BFont.DEFAULT, 16));
        clientCertificateLabel.setPadding(BInsets.make(0, 0, 0, 20));

        BLabel clientPrivateKeyLabel = new BLabel("Client Private Key File: ");
        clientPrivateKeyLabel.setFont(BFont.make(BFont.DEFAULT, 16));
        clientPrivateKeyLabel.setPadding(BInsets.make(0, 0, 0, 20));

        // text input areas
        caCertificateFile = new BTextField("", 80);
        clientCertificateFile = new BTextField("", 80);
        clientPrivateKeyFile = new BTextField("", 80);

        // file select buttons
        Command caCertificateCommand = new FileSelectButtonCommand(this, caCertificateFile);
        BButton caCertificateButton = new BButton(caCertificateCommand, true, false);
        caCertificateButton.setText("Select File");

        Command clientCertificateCommand = new FileSelectButtonCommand(this, clientCertificateFile);
        BButton clientCertificateButton = new BButton(clientCertificateCommand, true, false);
        clientCertificateButton.setText("Select File");

        Command clientPrivateKeyCommand = new FileSelectButtonCommand(this, clientPrivateKeyFile);
        BButton clientPrivateKeyButton = new BButton(clientPrivateKeyCommand, true, false);
        clientPrivateKeyButton.setText("Select File");

        // text input layout
        BGridPane fileSelectGrid = new BGridPane(3,new BWidget[]{
                caCertificateLabel, caCertificateFile, caCertificateButton,
                clientCertificateLabel, clientCertificateFile, clientCertificateButton,
                clientPrivateKeyLabel, clientPrivateKeyFile, clientPrivateKeyButton
        });
        fileSelectGrid.setValign(BValign.make(0));
        fileSelectGrid.setHalign(BHalign.make(0));
        fileSelectGrid.setRowGap(10);

        BBorderPane fileSelectPane = new BBorderPane(fileSelectGrid);
        fileSelectPane.setPadding(BInsets.make(0, 20,0,0));

        BLabel statusLabel = new BLabel("Certificate Import Status:");
        statusLabel.setFont(BFont.make(BFont.DEFAULT, 14));
        statusLabel.setPadding(BInsets.make(0, 5, 0, 20));

        fileStatusReport = new BTextEditorPane("", 5, 79, false);

        BGridPane statusGrid = new BGridPane(2,new BWidget[]{
                statusLabel,
                fileStatusReport
        });

        BBorderPane statusPane = new BBorderPane(statusGrid);
        statusPane.setPadding(BInsets.make( 5, 0, 5,0 ));

        // import certificates button
        Command importCommand = new ImportCertificateFilesButtonCommand(this);
        BButton importButton = new BButton(importCommand, true, false);
        importButton.setFont(BFont.make(BFont.DEFAULT, 16));
        importButton.setText("Import Certificates");

        BBorderPane buttonPane = new BBorderPane(importButton);
        buttonPane.setPadding(BInsets.make( 0, 0, 0,400 ));

        // main view
        BGridPane fileImportPane = new BGridPane(1, new BWidget[]{
            headingLabel,
            fileSelectPane,
            statusPane,
            buttonPane
        });
        fileImportPane.setValign(BValign.make(0));
        fileImportPane.setHalign(BHalign.make(0));
        fileImportPane.setRowGap(10);
        return fileImportPane;
    }

    /**
     * Imports from the three paths. The flow matches the text command, but the text comes from
     * readFile, and a read failure adds the reason that readFile left in fileError.
     */
    public class ImportCertificateFilesButtonCommand extends Command
    {
        ImportCertificateFilesButtonCommand(BWidget owner)
        {
            super(owner, "Import Certificates");
        }

        @Override
        public CommandArtifact doInvoke()
        {
            if (certificateStore != null)
            {
                int count = 0;
                StringBuilder statusText = new StringBuilder();

                // CA certificate file
                if (caCertificateFile.getText().isEmpty() == false)
                {
                    // cert starts as null so that a read failure and a parse failure both end with
                    // the valid flag cleared below.
                    Certificate cert = null;
                    String fileText = readFile(caCertificateFile.getText());

                    if (fileText != null)
                    {
                        cert = BClientCertificate.extractCertificate(fileText);

                        if (cert != null)
                        {
                            // Stores the whole file text as readFile built it, with every line
                            // ending in a newline.
                            certificateStore.setCACertificateStore(BPassword.make(fileText));
                            count++;
                            statusText.append("CA certificate OK");
                            statusText.append("\n");
                        }
                        else
                        {
                            statusText.append("CA certificate data is invalid");
                            statusText.append("\n");
                        }
                    }
                    else
                    {
                        statusText.append("CA certificate file is invalid: ");
                        // Every path in readFile that returns null sets fileError first, so this
                        // always describes the read that just failed.
                        statusText.append(fileError);
                        statusText.append("\n");
                    }
                    // Set after both branches, so the flag is true only when the file was read and
                    // parsed; a missing or unreadable file clears it just as bad content does.
                    certificateStore.setCACertificateValid(cert != null);
                }
                else
                {
                    statusText.append("CA certificate is blank");
                    statusText.append("\n");
                }

                // client certificate file
                if (clientCertificateFile.getText().isEmpty() == false)
                {
                    Certificate cert = null;
                    String fileText = readFile(clientCertificateFile.getText());

                    if (fileText != null)
                    {
                        cert = BClientCertificate.extractCertificate(fileText);

                        if (cert != null)
                        {
                            certificateStore.setClientCertificateStore(BPassword.make(fileText));
                            count++;
                            statusText.append("Client certificate OK");
                            statusText.append("\n");
                        }
                        else
                        {
                            statusText.append("Client certificate data is invalid");
                            statusText.append("\n");
                        }
                    }
                    else
                    {
                        statusText.append("Client certificate file is invalid: ");
                        statusText.append(fileError);
                        statusText.append("\n");
                    }
                    // Same rule as for the CA flag: set only when the file was both read and
                    // parsed.
                    certificateStore.setClientCertificateValid(cert != null);
                }
                else
                {
                    statusText.append("Client certificate is blank");
                    statusText.append("\n");
                }

                // client key file
                if (clientPrivateKeyFile.getText().isEmpty() == false)
                {
                    KeyPair pkey = null;
                    String fileText = readFile(clientPrivateKeyFile.getText());

                    if (fileText != null)
                    {
                        // Uses the same empty second argument as the text import.
                        pkey = BClientCertificate.extractKey(fileText, "");

                        if (pkey != null)
                        {
                            certificateStore.setClientPrivateKeyStore(BPassword.make(fileText));
                            count++;
                            statusText.append("Client private key OK");
                            statusText.append("\n");
                        }
                        else
                        {
                            statusText.append("Client private key data is invalid");
                            statusText.append("\n");
                        }
                    }
                    else
                    {
                        statusText.append("Client private key file is invalid: ");
                        statusText.append(fileError);
                        statusText.append("\n");
                    }
                    // Cleared on read failure and on parse failure alike, since pkey stays null in
                    // both.
                    certificateStore.setClientPrivateKeyValid(pkey != null);
                }
                else
                {
                    statusText.append("Client private key is blank");
                    statusText.append("\n");
                }
                fileStatusReport.setText(statusText.toString());

                // show errors if they occurred
                if (count < 3)
                {
                    // not all certificates were imported correctly
                    fileStatusReport.setViewportBackground(BBrush.makeSolid(BColor.red));

                    // show error dialog
                    BDialog.error(getOwner(), "Import File Fault", createErrorWidget(statusText.toString()));
                }
                else fileStatusReport.setViewportBackground(BBrush.makeSolid(BColor.green));
            }
            return null;
        }

        /**
         * Returns the file's text or null. The checks run in order: no File from
         * FileUtils.getFile, file missing, a directory, not readable. The first check that fails
         * sets fileError and returns null. Lines are read with readLine and each is followed by a
         * newline, so CRLF endings become LF and the result always ends with a newline.
         */
        public String readFile(String filePath)
        {
            StringBuilder fileText = new StringBuilder();

            try
            {
                File sourceFile = FileUtils.getFile(filePath);

                if (sourceFile == null)
                {
                    fileError = "invalid file name";
                    return null;
                }

                if (sourceFile.exists() == false)
                {
                    fileError = "file does not exist";
                    return null;
                }

                if (sourceFile.isDirectory() == true)
                {
                    fileError = "directory specified instead of file";
                    return null;
                }

                if (sourceFile.canRead() == false)
                {
                    fileError = "file is not readable";
                    return null;
                }
                // try-with-resources closes the reader even when readLine throws, and such an
                // exception falls to the general catch below. FileReader decodes with the platform
                // default character set.
                try (BufferedReader reader = new BufferedReader(new FileReader(sourceFile)))
                {
                    String fileLine;

                    while( (fileLine = reader.readLine()) != null)
                    {
                        fileText.append(fileLine);
                        fileText.append("\n");
                    }
                }
            }
            catch( FileNotFoundException fileException )
            {
                // Opening can still throw this, for example if the file is removed after the
                // exists check, and it gets its own message.
                fileError = "file not found";
                return null;
            }
            catch (Exception readException)
            {
                // Any other failure, including I/O errors while reading, is reported with the
                // exception's toString.
                fileError = "exception: " + readException;
                return null;
            }
            // An empty file yields no lines and so an empty builder. It is reported as a failure
            // naming the path, and because this message ends in a newline, the status report shows
            // a blank line after it.
            if (fileText == null || fileText.toString() == null || fileText.toString().isEmpty())
            {
                fileError = "Failed to import file: " + filePath + "\n";
                return null;
            }
            return fileText.toString();
        }

        /**
         * Holds the reason for the latest null from readFile. It belongs to this command instance
         * and is not cleared on success, so it only has meaning right after readFile returns null.
         */
        private String fileError = "";
    }

    /**
     * Static nested class, so it cannot use the view's fields; the target field is passed in
     * instead and kept final.
     */
    public static class FileSelectButtonCommand extends Command
    {
        /**
         * A constructor with the owner widget and the target file path field
         * @param newOwner the widget that owns the command
         * @param newFilePathField the field in which to put the selected file name
         */
        FileSelectButtonCommand(BWidget newOwner, BTextField newFilePathField)
        {
            super(newOwner, "Select File");
            filePathField = newFilePathField;
        }

        @Override
        public CommandArtifact doInvoke()
        {
            // A save-style chooser with creation on save and overwrite confirmation both turned
            // off. Picking a path, existing or not, returns its ord without creating the file or
            // asking to overwrite it.
            BFileChooser chooser = BFileChooser.makeSave(getOwner());
            chooser.setCreateFileOnSave(false);
            chooser.setConfirmOverwrite(false);
            BOrd ord = chooser.show();

            // A null ord, as when no file is chosen, leaves the field text unchanged.
            if( ord != null && filePathField != null)
            {
                // The ord is made session-relative before it is written as text, and that string
                // is what readFile later passes to FileUtils.getFile.
                ord = ord.relativizeToSession();
                filePathField.setText(ord.toString());
            }
            return null;
        }

        /**
         * The file path field
         */
        private final BTextField filePathField;
    }

    /**
     * Wraps the report text in a centred label on a reddish fill inside a red border, and both
     * import commands use it as the body of their error dialogs.
     */
    private BWidget createErrorWidget(String errorText)
    {
        BFont errorFont = BFont.make(BFont.DEFAULT, 14);
        BLabel errorMessage = new BLabel(errorText, errorFont, BHalign.center);
        errorMessage.setPadding(BInsets.make(8, 10, 8, 10));
        errorMessage.setBackground(BBrush.makeSolid(BColor.make(235, 94, 84)));

        BBorder paneBorder = BBorder.make(3, 1, BBrush.makeSolid(BColor.red));
        BBorderPane errorPane = new BBorderPane(errorMessage, paneBorder);
        errorPane.setMargin(BInsets.make( 0, 10, 0, 0));
        errorPane.setPadding(BInsets.make( 0, 0, 0, 0));
        return errorPane;
    }

    /**
     * Called when the view loads its component. The cast sits in a try block, so a value of
     * another type prints a stack trace and leaves certificateStore as it was. On a first load
     * that leaves it null, and both import buttons then do nothing.
     */
    protected void doLoadValue(BObject value, Context cxt)
    {
        try
        {
            certificateStore = (BClientCertificate)value;
        }
        catch (Exception loadException)
        {
            loadException.printStackTrace();
        }
    }
}
