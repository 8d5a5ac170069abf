/*
 * Small modal dialog that asks for a contract description, with the field prefilled from the text
 * given to the constructor. On Ok (button or F5), or when the user closes the window, the field's
 * text is copied into the public resultado field and the callback is run if it is non-null. The
 * done flag makes sure this happens at most once. Until one of those paths runs, resultado keeps
 * its initial default value.
 */
package comum.licitacao;

import componente.HotkeyDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import org.jdesktop.layout.GroupLayout;

public class DlgNomeContrato extends HotkeyDialog 
{

    /**
     * Takes no argument, so the entered value is available only through resultado.
     */
    public static abstract class Callback
    {
        public abstract void acao();
    }//Callback
    private Callback callback;
    /**
     * Starts as a default name and is overwritten with the field's text on Ok or when the window
     * is closed.
     */
    public String resultado = "contrato01";
    /**
     * Guards both onOkPressed and onWindowClosing, so the text is stored and the callback run at
     * most once.
     */
    private boolean done = false;

    private void close()
    {
        this.dispose();    
    }


    /**
     * Builds the components, sizes and centres the dialog at 300 by 200, and prefills the
     * description field with desc.
     */
    public DlgNomeContrato(String desc)
    {
        super(null, true);        
        initComponents();
        this.setSize(300, 200);
        super.centralizar();        
        descriptionField.setText(desc);
    }

    /**
     * Hotkey hook that confirms the same way the Ok button does.
     */
    protected void eventoF5()
    {
        this.onOkPressed(null);
    }



    /**
     * Lays out a header with the title, a form with one labelled text field, and a bottom bar with
     * the Ok button. It routes window, component, focus, key and button events to the handlers
     * further down.
     */
    private void initComponents()
    {
        mainPanel = new javax.swing.JPanel();
        contentPanel = new javax.swing.JPanel();
        formPanel = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        searchLabel = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        headerPanel = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();

        // Closing the window first fires windowClosing, where the text is stored, and then the
        // dialog is disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowActivated(java.awt.event.WindowEvent evt)
            {
                onWindowActivated(evt);
            }

            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                onWindowClosed(evt);
            }

            // This is the path that saves the text when the user closes the window instead of
            // pressing Ok.
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                onWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                focusField(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                onFocusGained(evt);
            }
        });

        mainPanel.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                onPanelShown(evt);
            }
        });

        mainPanel.setLayout(new java.awt.BorderLayout());

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        contentPanel.setLayout(new java.awt.BorderLayout());

        formPanel.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        searchLabel.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        searchLabel.setText("Descri"+(char)231+""+(char)227+"o:");

        descriptionField.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        descriptionField.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                onKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                onKeyReleased(evt);
            }
        });

        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        formPanelLayout.setHorizontalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
            .add(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(searchLabel)
                .addContainerGap(272, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(descriptionField, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .addContainerGap())
        );
        formPanelLayout.setVerticalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(formPanelLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(searchLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(descriptionField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE))
        );

        contentPanel.add(formPanel, java.awt.BorderLayout.CENTER);

        mainPanel.add(contentPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));

        okButton.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        okButton.setMnemonic(KeyEvent.VK_O);
        okButton.setText("F5 - Ok");
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onOkPressed(evt);
            }
        });

        bottomSeparator.setBackground(new java.awt.Color(238, 238, 238));
        bottomSeparator.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(237, Short.MAX_VALUE)
                .add(okButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(okButton)
                .addContainerGap())
        );

        mainPanel.add(buttonPanel, java.awt.BorderLayout.PAGE_END);

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Descri"+(char)231+""+(char)227+"o do Contrato");

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addContainerGap(174, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(labTitulo)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        mainPanel.add(headerPanel, java.awt.BorderLayout.NORTH);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to its layout; the constructor then overrides this with a fixed
        // size.
        pack();
    }


    private javax.swing.JButton okButton;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel searchLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel formPanel;
    private javax.swing.JTextField descriptionField;

    /**
     * Treats closing the window like Ok: the current text, even if unchanged or empty, becomes
     * resultado and the callback runs. It does not dispose, because the default close operation
     * already does that.
     */
    private void onWindowClosing(WindowEvent evt)
    {
        if (!done)
        {
            resultado = descriptionField.getText();
            if (callback != null)
            {
                callback.acao();
            }
            done = true;
        }
    }

    /**
     * Puts the cursor in the description field whenever the dialog is shown.
     */
    private void focusField(ComponentEvent evt)
    {
        descriptionField.requestFocus();
    }

    private void onPanelShown(ComponentEvent evt)
    {
    }

    private void onFocusGained(FocusEvent evt)
    {
    }

    private void onKeyPressed(KeyEvent evt)
    {
    }

    private void onKeyReleased(KeyEvent evt)
    {
    }

    private void onWindowClosed(WindowEvent evt)
    {
    }

    private void onWindowActivated(WindowEvent evt)
    {
    }

    /**
     * Stores the field text in resultado, runs the callback if there is one, marks done and
     * disposes the dialog. Once done is set, further presses do nothing, so close runs only once
     * from here.
     */
    private void onOkPressed(ActionEvent evt)
    {
        if (!done)
        {
            resultado = descriptionField.getText();
            if (callback != null)
            {
                callback.acao();
            }

            // done is set before close, so the window-closing path cannot store the text a second
            // time.
            done = true;
            close();


        }
    }
}
