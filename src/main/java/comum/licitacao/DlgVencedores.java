/*
 * Lists the items of one supplier's contract in a table. The caller passes an open JDBC
 * connection, a SQL query and the supplier name. The constructor builds the Swing form, centers
 * it, defines four table columns and fills them from the query. Each result row must give the
 * description, unit value and quantity in its columns 1 to 3, and the total is computed here
 * rather than read from the query. The Ok button and the F5 and F6 handlers all just dispose the
 * dialog.
 */
package comum.licitacao;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgVencedores extends HotkeyDialog
{
    /**
     * Query text run once by loadRows; the dialog neither builds nor checks it.
     */
    private String query;
    /**
     * Used only to create the statement in loadRows; the dialog closes that statement but never
     * the connection itself.
     */
    private Connection connection;
    /**
     * Built at field initialization, so it already exists when the constructor calls initTable and
     * loadRows.
     */
    private EddyTableModel tableModel = new EddyTableModel();

    /**
     * Both key handlers close the dialog, with the same effect as the Ok button.
     */
    protected void eventoF5()
    {
        dispose();
    }

    protected void eventoF6()
    {
        dispose();
    }

    /**
     * Order matters here: initComponents must run first because it creates the labels and the
     * table used below. It also calls pack, so getSize already returns the packed size when the
     * window is centered.
     */
    public DlgVencedores(Connection connection, String query, String nomeFornecedor)
    {
        // Inicia o componente
        super(null, true);
        initComponents();

        this.query = query;
        this.connection = connection;

        supplierNameLabel.setText(nomeFornecedor);

        // Centraliza a janela
        Dimension sSize = getToolkit().getScreenSize();

        // Puts the dialog in the middle of the screen using integer division. For a 1280x1024
        // screen and a 417x363 dialog this gives x = 863/2 = 431 and y = 661/2 = 330.
        setLocation((int) (sSize.getWidth() - getSize().getWidth()) / 2, (int) (sSize.getHeight() - getSize().getHeight()) / 2);

        // Replaces the placeholder model set in initComponents with the four typed columns before
        // any row is loaded.
        initTable();
        loadRows();
    }

    /**
     * Defines the columns in the order loadRows fills them: description, unit value, quantity and
     * total. Each column gets an alignment and a SQL type on the shared tableModel, with text on
     * the left and numbers on the right.
     */
    private void initTable()
    {
        table.setFont(new Font("Dialog", Font.PLAIN, 11));

        EddyTableModel.Column col = new EddyTableModel.Column();
        col.setColumn("Descrição");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        tableModel.addColumn(col);

        table.setModel(tableModel);

        col = new EddyTableModel.Column();
        col.setColumn("Valor Unitário");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.DOUBLE);
        tableModel.addColumn(col);

        table.setModel(tableModel);

        col = new EddyTableModel.Column();
        col.setColumn("Quantidade");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.DOUBLE);
        tableModel.addColumn(col);

        table.setModel(tableModel);

        col = new EddyTableModel.Column();
        col.setColumn("Valor Total");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.DOUBLE);
        tableModel.addColumn(col);

        table.setModel(tableModel);

        // Preferred widths by column index. The array needs at least as many entries as the
        // columns added above, or the loop below throws ArrayIndexOutOfBoundsException.
        int[] larguras =
            new int[]
            {
                150, 150, 20, 20
            };

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
        {
            // Each column gets its own renderer instance, applied after the model so the column
            // model already holds all four columns.
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
    }

    /**
     * Runs the query and adds one table row per result row, so a query with no rows leaves the
     * table empty. On SQLException the stack trace is printed and any rows already added stay in
     * the table.
     */
    private void loadRows()
    {
        try
        {
            // Executa a query
            ResultSet result = connection.createStatement().executeQuery(query);

            while (result.next())
            {
                EddyTableModel.Row row = tableModel.addRow();
                row.setCellData(0, result.getString(1));
                // Unit value and quantity are shown with four decimals. SQL NULL reads as 0 from
                // getDouble, so a missing value shows as zero here and in the total.
                row.setCellData(1, Util.formatarDecimal("#,##0.0000", result.getDouble(2)));
                row.setCellData(2, Util.formatarDecimal("#,##0.0000", result.getDouble(3)));
                // The total multiplies the raw doubles, not the formatted text, and is shown with
                // two decimals. For example, a unit value of 2.5 and a quantity of 4 give 10.0,
                // shown as 10.00 under the "#,##0.00" pattern.
                row.setCellData(3, Util.formatarDecimal("#,##0.00", result.getDouble(2) * result.getDouble(3)));
            }

            // Notifies the table once, after all rows are added, so it redraws with the loaded
            // data.
            tableModel.fireTableDataChanged();
            result.getStatement().close();
            result.close();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    private void initComponents()
    {
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        descriptionLabel = new JLabel();
        supplierLabel = new JLabel();
        supplierNameLabel = new JLabel();
        southPanel = new JPanel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        separator1 = new JSeparator();
        separator2 = new JSeparator();
        centerPanel = new JPanel();
        scrollPane = new JScrollPane();
        table = new JTable();

        // Closing the window disposes it, the same as the Ok button and the key handlers.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Parâmetros do RCMS");
        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 85));
        titleLabel.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        titleLabel.setText("MATERIAIS / SERVIÇOS DO CONTRATO");
        descriptionLabel.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        descriptionLabel.setText("Listagem dos materiais e / ou serviços referentes a esse contrato:");
        supplierLabel.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        supplierLabel.setForeground(new Color(153, 0, 0));
        supplierLabel.setText("FORNECEDOR:");
        supplierNameLabel.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        supplierNameLabel.setForeground(new Color(153, 0, 0));
        supplierNameLabel.setText(" ");

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The supplier caption and name share one row, with the name taking the remaining width.
        // Title and description stretch from a 393-pixel default width.
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().addContainerGap().add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(supplierLabel).addPreferredGap(LayoutStyle.RELATED).add(supplierNameLabel, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).add(titleLabel, GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE).add(descriptionLabel, GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE)).addContainerGap()));
        // Vertically there is an 11-pixel top gap, then the title, the description and the
        // supplier row, whose two labels line up on their baseline.
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(headerPanelLayout.createSequentialGroup().add(11, 11, 11).add(titleLabel).addPreferredGap(LayoutStyle.RELATED).add(descriptionLabel).addPreferredGap(LayoutStyle.RELATED).add(headerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(supplierLabel).add(supplierNameLabel)).addContainerGap()));
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        southPanel.setPreferredSize(new java.awt.Dimension(100, 50));
        buttonPanel.setBackground(new Color(237, 237, 237));
        buttonPanel.setOpaque(false);
        okButton.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        okButton.setMnemonic('O');
        okButton.setText("F6 - Ok");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                handleOk(evt);
            }
        });
        separator1.setBackground(new Color(238, 238, 238));
        separator1.setForeground(new Color(183, 206, 228));
        separator2.setBackground(new Color(239, 243, 231));
        separator2.setForeground(new Color(183, 206, 228));

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // The two separators sit side by side on top. Below them, a gap of at least 331 pixels
        // pushes the Ok button to the right edge.
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(buttonPanelLayout.createSequentialGroup().add(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(buttonPanelLayout.createSequentialGroup().add(separator1, GroupLayout.DEFAULT_SIZE, 159, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(separator2, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)).add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().addContainerGap(331, Short.MAX_VALUE).add(okButton))).addContainerGap()));
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(buttonPanelLayout.createSequentialGroup().add(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(separator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(separator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(okButton, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).addContainerGap()));

        GroupLayout southPanelLayout = new GroupLayout(southPanel);
        southPanel.setLayout(southPanelLayout);
        southPanelLayout.setHorizontalGroup(southPanelLayout.createParallelGroup(GroupLayout.LEADING).add(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        southPanelLayout.setVerticalGroup(southPanelLayout.createParallelGroup(GroupLayout.LEADING).add(southPanelLayout.createSequentialGroup().add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        centerPanel.setBackground(new Color(250, 250, 250));
        // Placeholder 4x4 model with generic headers. initTable replaces it with tableModel right
        // after initComponents returns.
        table.setModel(new DefaultTableModel(new Object[][]
        {
            {
                null, null, null, null
            }, {
                null, null, null, null
            }, {
                null, null, null, null
            }, {
                null, null, null, null
            }
        }, new String[]
        {
            "Título 1", "Título 2", "Título 3", "Título 4"
        }));
        scrollPane.setViewportView(table);

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(centerPanelLayout.createSequentialGroup().addContainerGap().add(scrollPane, GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE).addContainerGap()));
        centerPanelLayout.setVerticalGroup(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(scrollPane, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE));
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        // Sizes the dialog from the preferred sizes set above; the constructor uses this size to
        // center it.
        pack();
    }

    /**
     * Closes the dialog; nothing is passed back to the caller.
     */
    private void handleOk(ActionEvent event)
    {
        dispose();
    }
    private JButton okButton;
    private JLabel titleLabel;
    private JLabel descriptionLabel;
    private JLabel supplierLabel;
    private JPanel headerPanel;
    private JPanel southPanel;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JSeparator separator2;
    private JSeparator separator1;
    private JLabel supplierNameLabel;
    private JPanel centerPanel;
    /**
     * Shows tableModel once initTable has run; its rows come only from loadRows.
     */
    private JTable table;
}
