/*
 * Modal Swing dialog that asks the user for one line of text and validates it while it is edited.
 * Callers set the title, message, icon, optional ValueChecker, error text and initial value
 * through the long constructor or through show. Because the dialog is modal, show blocks until OK
 * or Abort hides it. Each caret change or typed key runs checkValue, which shows or hides the
 * error label and enables or disables OK. Afterwards getActonPerformed tells which button closed
 * the dialog, and getValue holds the accepted text, or null after Abort.
 */
package org.ralbevik.gui.util.input;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;

public class InputDialog extends JDialog implements CaretListener, KeyListener {

    private static final long serialVersionUID = -1691624088131272608L;

    private static final String ERROR_ICON = "/images/common/error.png";

    public static final int CONFIRMATION_ACTION = 0;

    public static final int ABORT_ACTION = 1;

    /**
     * Starts as ABORT_ACTION and is changed only by doOk and doAbort.
     */
    private int actonPerformed = ABORT_ACTION;

    /**
     * Holds the text accepted by OK; it stays null until then and is reset to null by Abort.
     */
    private String value = null;

    /**
     * When null, checkValue accepts every input.
     */
    private ValueChecker valueChecker;

    /**
     * Supplies the localized button labels, so it must exist before initialize builds the buttons.
     */
    private TextDisplayer textDisplayer;

    private JPanel jContentPane = null;

    private JLabel messageLabel = null;

    private JPanel commandPanel = null;

    private JButton okButton = null;

    private JButton abortButton = null;

    private JPanel inputPanel = null;

    private JTextField inputTextField = null;

    private JLabel errorLabel = null;

    /**
     * The text displayer is created before initialize because getOkButton and getAbortButton
     * register their labels with it while the layout is built. The message, icon and field stay
     * empty until initParams or the setters fill them.
     */
    public InputDialog(Frame parent) {
        super(parent);
        textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
        initialize();
    }

    public InputDialog(Frame parent, String title, String message, Icon icon, ValueChecker valueChecker, String errorMessage, String initialValue) {
        this(parent);
        initParams(title, message, icon, valueChecker, errorMessage, initialValue);
    }

    /**
     * Applies the parameters, then calls setVisible(true), which on this modal dialog returns only
     * after doOk or doAbort hides it; read the result after the call.
     */
    public void show(
        String title,
        String message,
        Icon icon,
        ValueChecker valueChecker,
        String errorMessage,
        String initialValue) {
        initParams(title, message, icon, valueChecker, errorMessage, initialValue);
        setVisible(true);
    }

    /**
     * Relies on initialize having run, since the labels are created in getInputPanel. The error
     * label is hidden first so that a new prompt starts without a leftover error, and then the
     * initial value goes into the field.
     */
    private void initParams(String title, String message, Icon icon, ValueChecker valueChecker, String errorMessage, String initialValue) {
        this.setTitle(title);
        this.setMessage(message);
        this.setIcon(icon);
        this.valueChecker = valueChecker;
        this.setErrorMessage(errorMessage);
        this.errorLabel.setVisible(false);
        this.getInputTextField().setText(initialValue);
    }

    public void setMessage(String message) {
        this.messageLabel.setText(message);
    }

    public void setIcon(Icon icon) {
        this.messageLabel.setIcon(icon);
    }

    public void setErrorMessage(String errorMessage) {
        this.errorLabel.setText(errorMessage);
    }

    public void setInitialtValue(String value) {
        this.getInputTextField().setText(value);
    }

    public int getActonPerformed() {
        return actonPerformed;
    }

    public ValueChecker getValueChecker() {
        return valueChecker;
    }

    /**
     * Rechecks the current text at once, so the OK button and error label match the new rule
     * without waiting for input.
     */
    public void setValueChecker(ValueChecker valueChecker) {
        this.valueChecker = valueChecker;
        checkValue(getInputTextField().getText());
    }

    public String getValue() {
        return value;
    }

    /**
     * Text the checker rejects shows the error label and disables OK, so the OK button cannot
     * submit it. With no checker the else branch always enables OK.
     */
    private void checkValue(String value) {
        if (valueChecker != null && !valueChecker.checkValue(value)) {
            errorLabel.setVisible(true);
            okButton.setEnabled(false);
        } else {
            errorLabel.setVisible(false);
            okButton.setEnabled(true);
        }
    }

    /**
     * Modal mode is what makes setVisible block the caller. The 350 by 150 bounds start the dialog
     * at the screen origin.
     */
    private void initialize() {
        this.setModal(true);
        this.setBounds(new Rectangle(0, 0, 350, 150));
        this.setContentPane(getJContentPane());
    }

    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getCommandPanel(), BorderLayout.SOUTH);
            jContentPane.add(getInputPanel(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    private JPanel getCommandPanel() {
        if (commandPanel == null) {
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.RIGHT);
            commandPanel = new JPanel();
            commandPanel.setLayout(flowLayout);
            commandPanel.add(getOkButton(), null);
            commandPanel.add(getAbortButton(), null);
        }
        return commandPanel;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            textDisplayer.register(okButton, "ok.button");
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doOk();
                }
            });
        }
        return okButton;
    }

    /**
     * The field text is copied into value before hiding, so a caller released from show sees the
     * text together with CONFIRMATION_ACTION.
     */
    void doOk() {
        actonPerformed = CONFIRMATION_ACTION;
        value = inputTextField.getText();
        setVisible(false);
    }

    private JButton getAbortButton() {
        if (abortButton == null) {
            abortButton = new JButton();
            textDisplayer.register(abortButton, "abort.button");
            abortButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doAbort();
                }
            });
        }
        return abortButton;
    }

    /**
     * Clears value so that a reused dialog does not return text from an earlier confirmation.
     */
    void doAbort() {
        actonPerformed = ABORT_ACTION;
        value = null;
        setVisible(false);
    }

    /**
     * Also creates messageLabel and errorLabel, which the setters depend on. The panel has one
     * grid column: the message in row 0, the error in row 1 and the field in row 2. The message
     * and the field share extra height through equal weighty values. The field stretches across
     * the width with 15-pixel side margins.
     */
    private JPanel getInputPanel() {
        if (inputPanel == null) {
            messageLabel = new JLabel();
            errorLabel = new JLabel();
            errorLabel.setIcon(RalbeVikUI.getIcon(ERROR_ICON));

            GridBagConstraints inputTextFieldConstraints = new GridBagConstraints();
            inputTextFieldConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            inputTextFieldConstraints.gridheight = 1;
            inputTextFieldConstraints.gridx = 0;
            inputTextFieldConstraints.gridy = 2;
            inputTextFieldConstraints.weightx = 1.0;
            inputTextFieldConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
            inputTextFieldConstraints.weighty = 10.0;
            inputTextFieldConstraints.insets = new Insets(5, 15, 5, 15);
            GridBagConstraints errorLabelConstraints = new GridBagConstraints();
            errorLabelConstraints.gridheight = 1;
            errorLabelConstraints.gridx = 0;
            errorLabelConstraints.gridy = 1;
            errorLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
            errorLabelConstraints.insets = new Insets(5, 5, 0, 5);
            errorLabelConstraints.gridwidth = 1;
            GridBagConstraints messageLabelConstraints = new GridBagConstraints();
            messageLabelConstraints.gridheight = 1;
            messageLabelConstraints.gridx = 0;
            messageLabelConstraints.gridy = 0;
            messageLabelConstraints.insets = new Insets(5, 5, 5, 5);
            messageLabelConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            messageLabelConstraints.weighty = 10.0;
            messageLabelConstraints.gridwidth = 1;
            inputPanel = new JPanel();
            inputPanel.setLayout(new GridBagLayout());
            inputPanel.add(messageLabel, messageLabelConstraints);
            inputPanel.add(errorLabel, errorLabelConstraints);
            inputPanel.add(getInputTextField(), inputTextFieldConstraints);

        }
        return inputPanel;
    }

    /**
     * The dialog listens to its own field for both caret changes and typed keys, and both paths
     * lead to checkValue.
     */
    private JTextField getInputTextField() {
        if (inputTextField == null) {
            inputTextField = new JTextField();
            inputTextField.setPreferredSize(new Dimension(150, 20));
            inputTextField.addCaretListener(this);
            inputTextField.addKeyListener(this);
        }
        return inputTextField;
    }

    /**
     * The caret moves with text insertions and deletions, so validation follows each edit.
     */
    public void caretUpdate(CaretEvent e) {

        checkValue(inputTextField.getText());

    }

    public void keyPressed(KeyEvent e) {

    }

    public void keyReleased(KeyEvent e) {

    }

    /**
     * Second validation trigger beside caretUpdate; key presses and releases are ignored.
     */
    public void keyTyped(KeyEvent e) {
        checkValue(inputTextField.getText());

    }

}
