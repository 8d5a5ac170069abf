/*
 * Searches the audit entries of user routines for one system and lists them in a table, with the
 * before and after values of the selected entry shown below. The user ticks filters for target,
 * field, operation, user, id and date. Typing in a filter field, picking a value from a list
 * dialog or changing the combo also ticks the matching filter. search() turns the ticked filters
 * into one SQL string, runs it on a new connection and fills a five-column table whose first cell
 * holds an AuditRecord. showSelectedRow reads that record back when the user clicks or releases a
 * key on the table. The tableMap field translates between the raw target and field names stored in
 * the rows and the descriptions shown to the user, in both directions.
 */
package comum.consulta;

import componente.Acesso;
import componente.EddyListModel;
import componente.HotkeyDialog;
import componente.Util;

import comum.MapaTabelas;

import eddydata.modelo.janela.DlgLista;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.xml.Campo;
import eddydata.xml.ParserBasico;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * The F6 and F7 keys reach this dialog through the eventoF6 and eventoF7 overrides. The Ok and
 * Close buttons call the same two methods, so each key and its button behave the same way.
 */
public class DlgConsultaRotinaUsuario extends HotkeyDialog {

    /**
     * This is the table's own model, cast once in the constructor. setupColumns, search and
     * showSelectedRow all write to it or read from it.
     */
    private EddyTableModel tableModel;
    /**
     * Both the user list query and the search query restrict rows to this system id.
     */
    private String systemId;
    /**
     * Only the user list in pickUser is narrowed by this year. The search query does not use it.
     */
    private int year;
    /**
     * Supplies the user list rows through getVector and the connection that search runs its query
     * on.
     */
    private Acesso acesso;
    /**
     * Turns raw target, field and column names into descriptions for display. search also uses it
     * to turn a chosen description back into a raw name for the SQL filter.
     */
    private MapaTabelas tableMap;
    /**
     * Holds the row last drawn in the detail areas. Null means nothing has been drawn since the
     * dialog opened or since the last search, so the next selection is always drawn.
     */
    private Integer lastSelectedRow;

    /**
     * Construtor da classe
     */
    @SuppressWarnings("LeakingThisInConstructor")
    public DlgConsultaRotinaUsuario(java.awt.Frame parent, Acesso acesso, String systemId, int year) {
        // The other arguments are stored before initComponents runs, although initComponents
        // itself does not read them.
        super(parent, true);
        this.systemId = systemId;
        this.year = year;
        this.acesso = acesso;
        // Must come before the cast below, because initComponents creates the table and gives it a
        // fresh EddyTableModel.
        initComponents();
        // Overrides the size chosen by the pack() call at the end of initComponents.
        this.setSize(785, 585);
        this.centralizar();

        this.tableModel = (EddyTableModel) this.table.getModel();
        // Columns are added here, after the model is cached, so the column count that setupColumns
        // loops over is the final one.
        setupColumns();
        // Created after the table is set up. It must exist before any search, picker or row
        // display runs, because all of them look names up through it.
        this.tableMap = new MapaTabelas();

    }

    /**
     * Evento F6.
     */
    @Override
    protected void eventoF6() {
        // The Ok button also goes through this method, so the hotkey and the button are gated by
        // the same enabled check.
        if (this.okButton.isEnabled())
            search();
    }

    /**
     * Evento F7.
     */
    @Override
    protected void eventoF7() {
        this.dispose();
    }

    /**
     * Adds the five columns in the order that search fills them: time, user, target, field, id.
     * Then it gives every column the same renderer and a preferred width.
     */
    private void setupColumns() {
        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Horário");
        column.setAlign(SwingConstants.LEFT);
        this.tableModel.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Usuário");
        column.setAlign(SwingConstants.LEFT);
        this.tableModel.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Alvo");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(Types.VARCHAR);
        this.tableModel.addColumn(column);

        column = new EddyTableModel.Column();
        column.setColumn("Campo");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(Types.VARCHAR);
        this.tableModel.addColumn(column);
        
        column = new EddyTableModel.Column();
        column.setColumn("Id.");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(Types.VARCHAR);
        this.tableModel.addColumn(column);

        // The widths are indexed by column position, so each column added above needs its own
        // entry. A sixth column without a sixth width would make widths[i] throw.
        final int[] widths = new int[]{50, 50, 50, 50, 50};
        // Loops over the table's column model rather than the widths array, so the count is the
        // number of columns that actually exist in the view.
        for (int i = 0; i < this.table.getColumnModel().getColumnCount(); i++) {
            this.table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            this.table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
    }

    /**
     * Runs after both mouse clicks and key releases on the table. It redraws the before and after
     * areas only when the selected row differs from the one last drawn.
     */
    private void showSelectedRow() {
        int selectedRow = this.table.getSelectedRow();
        // The null check must come first. The comparison that follows unboxes lastSelectedRow to
        // an int and would fail on null.
        if (lastSelectedRow == null || lastSelectedRow != selectedRow) {
            lastSelectedRow = selectedRow;
            // A selected row of -1 means no row is selected, and both areas are then emptied.
            if (selectedRow != -1) {
                // search stores an AuditRecord as the data of column 0 in every row, which is what
                // makes this cast hold.
                AuditRecord auditoria = (AuditRecord)this.tableModel.getCellAt(selectedRow, 0).getData();

                // Define cor de fundo.
                if (auditoria.getBefore() == null)
                    this.antesArea.setBackground(new java.awt.Color(0xDF, 0xDF, 0xDF));
                else
                    this.antesArea.setBackground(Color.WHITE);
                
                // The before value is stored as XML. When parsing it yields at least one node, the
                // children of the first node are shown as "description: content" pairs joined by
                // "; ". When it yields no nodes, the raw text is shown unchanged.
                String valor = auditoria.getBefore();
                if (valor != null) {
                    Campo[] c = ParserBasico.lerXml(valor);
                    if (c.length != 0) {
                        StringBuffer sb = new StringBuffer();
                        // Example: first node children X=1 and Y=2 give "descX: 1; descY: 2", with
                        // each name passed through tableMap.getDescricao. The separator is added
                        // only when the buffer already holds text.
                        for (Campo campo : c[0].getFilhos()) {
                            if (sb.length() == 0)
                                sb.append(tableMap.getDescricao(campo.getNomeCampo()) + ": " + campo.getConteudo());
                            else
                                sb.append("; " + tableMap.getDescricao(campo.getNomeCampo()) + ": " + campo.getConteudo());
                        }
                        valor = sb.toString();
                    }
                }
                
                // A null before value reaches setText as null, with the gray background set above
                // marking that there was nothing before.
                this.antesArea.setText(valor);

                // The after value gets the same gray-or-white background rule as before. Its text
                // is then shown raw, without the XML formatting applied to before.
                if (auditoria.getAfter() == null)
                    this.depoisArea.setBackground(new java.awt.Color(0xDF, 0xDF, 0xDF));
                else
                    this.depoisArea.setBackground(Color.WHITE);
                this.depoisArea.setText(auditoria.getAfter());
            } else {
                // With no selection both texts are cleared, but the backgrounds keep whatever
                // colors they had last.
                this.antesArea.setText("");
                this.depoisArea.setText("");
            }
        }
    }

    /**
     * Collects every description held in the field map and returns them sorted. Both the target
     * picker and the field picker use this list.
     */
    private List sortedFieldDescriptions() {
        // Preenche lista com os alvos.
        Vector vector = new Vector(this.tableMap.getMapaCampo().size());
        // Duplicate descriptions in the map are kept, so the same text can appear more than once
        // in a picker.
        for (String descricao : this.tableMap.getMapaCampo().values()) {
            vector.add(descricao);
        }
        // Sorting uses String.compareTo, which compares character codes. So "Zeta" sorts before
        // "alfa", and accented letters sort after all unaccented ones.
        Collections.sort(vector, new Comparator() {
            public int compare(Object o1, Object o2) {
                String c1 = (String)o1;
                String c2 = (String)o2;
                return c1.compareTo(c2);
            }
        });
        return vector;
    }

    /**
     * Opens a list of all field descriptions. The chosen description goes into the target field
     * and ticks the target filter, and search later maps it back to a raw name.
     */
    private void pickTarget() {
        final EddyListModel listModel = new EddyListModel();
        List vector = sortedFieldDescriptions();
        for (Object o : vector) {
            String descricao = (String)o;
            listModel.addElement(descricao);
        }
        DlgLista.Callback callback = new DlgLista.Callback() {
            public void acao(int codigo) {
                // A code of -1 means nothing was chosen, and the field and checkbox are then left
                // as they were. Any other code is the index of the chosen entry in listModel.
                if (codigo != -1) {
                    // Preenche o valor do alvo e marca o filtro.
                    alvoField.setText(listModel.getElementAt(codigo).toString());
                    alvoCheck.setSelected(true);
                }
            }
        };
        new DlgLista(null, true, listModel, callback, "Alvos").setVisible(true);
    }

    /**
     * Works like pickTarget over the same sorted list, but fills the field filter.
     */
    private void pickField() {
        final EddyListModel listModel = new EddyListModel();
        List vector = sortedFieldDescriptions();
        for (Object o : vector) {
            String descricao = (String)o;
            listModel.addElement(descricao);
        }
        DlgLista.Callback callback = new DlgLista.Callback() {
            public void acao(int codigo) {
                if (codigo != -1) {
                    // Preenche o valor do campo e marca o filtro.
                    campoField.setText(listModel.getElementAt(codigo).toString());
                    campoCheck.setSelected(true);
                }
            }
        };
        new DlgLista(null, true, listModel, callback, "Campo").setVisible(true);
    }

    /**
     * Lists the distinct names of users that have routine entries for this system in the chosen
     * year. Picking one fills the user filter and ticks it.
     */
    private void pickUser() {
        final EddyListModel listModel = new EddyListModel();

        StringBuilder query = new StringBuilder(
                "select distinct u.nome from usuario_rotina ur\n" +
                "inner join usuario_sistema us on us.id_usuario = ur.id_usuario\n" +
                "inner join usuario_perfil up on us.id_perfil = up.id_perfil\n" +
                "inner join usuario u on u.id_usuario = ur.id_usuario\n" +
                "inner join sistema s on s.id_sistema = up.id_sistema\n" +
                "where s.id_sistema = ").append(Util.quotarStr(this.systemId))
                .append(" and extract(year from ur.horario) = ")
                .append(this.year);
        // Each row from getVector is an Object[] holding the selected columns, so o[0] is the user
        // name. An empty result opens an empty list.
        for (Object[] o : ((Vector<Object[]>) acesso.getVector(query.toString()))) {
            listModel.addElement(o[0]);
        }

        DlgLista.Callback callback = new DlgLista.Callback() {
            public void acao(int codigo) {
                // The name is copied as it is. search matches it with LIKE, so it matches exactly
                // unless it contains wildcard characters.
                if (codigo != -1) {
                    // Preenche o valor do usuário e marca o filtro.
                    usuarioField.setText(listModel.getElementAt(codigo).toString());
                    usuarioCheck.setSelected(true);
                }
            }
        };
        new DlgLista(null, true, listModel, callback, "Campo").setVisible(true);
    }

    /**
     * Pesquisa os registros de acordo com os filtros selecionados.
     */
    private void search() {
        // Clearing the rows also makes the stored last selected row meaningless, which is why the
        // next line resets it.
        this.tableModel.clearRows(false);
        this.lastSelectedRow = null;

        StringBuffer query = new StringBuffer();
        // "first 10000" caps the result at ten thousand rows. Each optional filter below is
        // appended on its own line starting with "and", so any combination of filters forms a
        // valid where clause.
        query.append(
            "select first 10000 UR.HORARIO, U.NOME, UR.ALVO, UR.CAMPO, UR.ID, UR.OPERACAO, UR.ANTES, UR.DEPOIS, UR.ID_ROTINA from USUARIO_ROTINA UR\n" +
            "inner join USUARIO U on U.ID_USUARIO = UR.ID_USUARIO\n" +
            "inner join USUARIO_SISTEMA US on US.ID_USUARIO = UR.ID_USUARIO\n" +
            "inner join USUARIO_PERFIL UP on UP.ID_PERFIL = US.ID_PERFIL\n" +
            "where UP.ID_SISTEMA = ").append(Util.quotarStr(this.systemId)).append("\n");

        // The target text is a description, so tableMap.getCampo maps it back to the raw name
        // stored in UR.ALVO before it is quoted.
        if (this.alvoCheck.isSelected())
            query.append("and UR.ALVO like ").append(Util.quotarStr(this.tableMap.getCampo(this.alvoField.getText()))).append("\n");
        if (this.campoCheck.isSelected())
            query.append("and UR.CAMPO like ").append(Util.quotarStr(this.tableMap.getCampo(this.campoField.getText()))).append("\n");
        // The timestamp is cast to a date so that every entry from the chosen day matches,
        // whatever its time. The field is masked as ##/##/####.
        if (this.dataCheck.isSelected())
            query.append("and cast(UR.HORARIO as date) = ").append(Util.parseSqlDate(this.dataField.getText())).append("\n");
        if (this.usuarioCheck.isSelected())
            query.append("and U.NOME like ").append(Util.quotarStr(this.usuarioField.getText())).append("\n");
        // The id text is wrapped in % on both sides, so any id containing the typed text matches.
        // Typing 12 matches 123 and 412, for example.
        if (this.idCheck.isSelected())
            query.append("and UR.ID like ").append(Util.quotarStr("%" + this.idField.getText() + "%")).append("\n");
        // The combo index is the operation code: 0 for Inserção, 1 for Alteração and 2 for
        // Exclusão. The same codes pick the row colors further down.
        if (this.operacaoCheck.isSelected())
            query.append("and UR.OPERACAO = ").append(Util.parseSqlInt(this.operacaoCombo.getSelectedIndex())).append("\n");

        // Sorts by routine id from highest to lowest, so the highest ids come first.
        query.append("order by UR.ID_ROTINA desc");
        System.out.println(query.toString());

        try {
            // A fresh connection is taken for each search, and the finally block below closes it.
            Connection con = this.acesso.novaTransacao();
            try {
                ResultSet rs = con.createStatement().executeQuery(query.toString());
                EddyTableModel.Row row;
                while (rs.next()) {
                    row = this.tableModel.addRow(false);
                    // The constructor takes after before before, so the DEPOIS column is passed
                    // ahead of ANTES here. Swapping the two would swap the before and after areas.
                    AuditRecord a = new AuditRecord(Util.parseSqlToBrTimestamp(rs.getTimestamp(1)), rs.getInt("ID_ROTINA"), rs.getString("DEPOIS"), rs.getString("ANTES"));

                    // Column 5 is UR.ID. It is formatted like the before value: the children of
                    // the first parsed node are joined as "description: content" pairs, or the raw
                    // text is used when parsing finds no nodes.
                    String valor = rs.getString(5);
                    Campo[] c = ParserBasico.lerXml(valor);
                    StringBuffer sb = new StringBuffer();
                    if (c.length == 0)
                        sb.append(valor);
                    else {
                        for (Campo campo : c[0].getFilhos()) {
                            if (sb.length() == 0)
                                sb.append(tableMap.getDescricao(campo.getNomeCampo()) + ": " + campo.getConteudo());
                            else
                                sb.append("; " + tableMap.getDescricao(campo.getNomeCampo()) + ": " + campo.getConteudo());
                        }
                    }

                    // Cell 0 holds the whole record. showSelectedRow reads it back, and its
                    // toString yields the formatted timestamp.
                    row.setCellData(0, a);
                    row.setCellData(1, rs.getString(2));
                    // The raw target and field names from columns 3 and 4 are shown through their
                    // descriptions.
                    row.setCellData(2, this.tableMap.getDescricao(rs.getString(3)));
                    row.setCellData(3, this.tableMap.getDescricao(rs.getString(4)));
                    row.setCellData(4, sb.toString());

                    Color background;
                    // Operation 0 gets light green, 1 light blue and 2 light red. Any other code
                    // gets a null background.
                    switch (rs.getInt(6)) {
                        case 0:
                            background = new Color(180, 255, 180);
                            break;
                        case 1:
                            background = new Color(180, 180, 255);
                            break;
                        case 2:
                            background = new Color(255, 180, 180);
                            break;
                        default:
                            background = null;
                    }
                    row.setRowBackground(background);
                }
            } finally {
                // Runs even if reading fails partway, so the connection is released and any rows
                // already added are still pushed to the table by the next line.
                con.close();
                this.tableModel.fireTableDataChanged();
            }
        } catch (SQLException e) {
            // SQL errors are rethrown unchecked, so search declares no checked exception and the
            // error goes to whoever called eventoF6.
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds one audit entry: its formatted time, routine id and raw after and before texts. search
     * keeps one in column 0 of each row so the details can be shown later without another query.
     */
    private class AuditRecord {
        private String timestamp;
        private int routineId;
        private String after;
        private String before;

        public AuditRecord(String timestamp, int routineId, String after, String before) {
            this.timestamp = timestamp;
            this.routineId = routineId;
            this.after = after;
            this.before = before;
        }

        @Override
        public String toString() {
            // The timestamp is returned as the record's text form, which is the text the time
            // column gets from this object.
            return this.timestamp;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public int getRoutineId() {
            return routineId;
        }

        public void setRoutineId(int routineId) {
            this.routineId = routineId;
        }

        public String getAfter() {
            return after;
        }

        public void setAfter(String after) {
            this.after = after;
        }

        public String getBefore() {
            return before;
        }

        public void setBefore(String before) {
            this.before = before;
        }
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every component, wires each listener to its handler method and lays everything
        // out with GroupLayout. The constructor relies on table and its model existing when this
        // returns.
        filterPanel = new javax.swing.JPanel();
        alvoCheck = new javax.swing.JCheckBox();
        alvoField = new javax.swing.JTextField();
        alvoButton = new javax.swing.JButton();
        campoCheck = new javax.swing.JCheckBox();
        campoField = new javax.swing.JTextField();
        campoButton = new javax.swing.JButton();
        operacaoCheck = new javax.swing.JCheckBox();
        operacaoCombo = new javax.swing.JComboBox();
        usuarioCheck = new javax.swing.JCheckBox();
        usuarioField = new javax.swing.JTextField();
        usuarioButton = new javax.swing.JButton();
        idCheck = new javax.swing.JCheckBox();
        idField = new javax.swing.JTextField();
        dataCheck = new javax.swing.JCheckBox();
        dataField = new componente.EddyFormattedTextField();
        tableScroll = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        okButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        detailPanel = new javax.swing.JPanel();
        antesLabel = new javax.swing.JLabel();
        antesScroll = new javax.swing.JScrollPane();
        antesArea = new javax.swing.JTextArea();
        depoisScroll = new javax.swing.JScrollPane();
        depoisArea = new javax.swing.JTextArea();
        depoisLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Auditoria");

        filterPanel.setOpaque(false);

        alvoCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        alvoCheck.setText("Alvo:");

        // Typing in a filter field ticks its checkbox, so whatever the user types is applied on
        // the next search without an extra click.
        alvoField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onAlvoKey(evt);
            }
        });

        alvoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        alvoButton.setBorderPainted(false);
        alvoButton.setContentAreaFilled(false);
        alvoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAlvoButton(evt);
            }
        });

        campoCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        campoCheck.setText("Campo:");

        campoField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onCampoKey(evt);
            }
        });

        campoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        campoButton.setBorderPainted(false);
        campoButton.setContentAreaFilled(false);
        campoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCampoButton(evt);
            }
        });

        operacaoCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        operacaoCheck.setText("Operação:");

        operacaoCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        // The model is set before the action listener is added, so filling the combo does not tick
        // the operation filter. Only later changes by the user do.
        operacaoCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Inserção", "Alteração", "Exclusão" }));
        operacaoCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOperacaoChange(evt);
            }
        });

        usuarioCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        usuarioCheck.setText("Usuário:");

        usuarioField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onUsuarioKey(evt);
            }
        });

        usuarioButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        usuarioButton.setBorderPainted(false);
        usuarioButton.setContentAreaFilled(false);
        usuarioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUsuarioButton(evt);
            }
        });

        idCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        idCheck.setText("Id.:");

        idField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onIdKey(evt);
            }
        });

        dataCheck.setFont(new java.awt.Font("Dialog", 0, 11));
        dataCheck.setText("Data:");

        // The mask fixes the text to a day/month/year shape, which is what search passes to
        // Util.parseSqlDate.
        dataField.setMask("##/##/####");
        dataField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onDataKey(evt);
            }
        });

        javax.swing.GroupLayout filterPanelLayout = new javax.swing.GroupLayout(filterPanel);
        filterPanel.setLayout(filterPanelLayout);
        filterPanelLayout.setHorizontalGroup(
            filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(alvoCheck)
                    .addComponent(campoCheck)
                    .addComponent(operacaoCheck)
                    .addComponent(usuarioCheck)
                    .addComponent(idCheck))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, filterPanelLayout.createSequentialGroup()
                        .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(campoField, javax.swing.GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
                            .addComponent(alvoField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(alvoButton, 0, 0, Short.MAX_VALUE)
                            .addComponent(campoButton, javax.swing.GroupLayout.PREFERRED_SIZE, 18, Short.MAX_VALUE)))
                    .addComponent(operacaoCombo, javax.swing.GroupLayout.Alignment.TRAILING, 0, 583, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, filterPanelLayout.createSequentialGroup()
                        .addComponent(usuarioField, javax.swing.GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(usuarioButton, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(filterPanelLayout.createSequentialGroup()
                        .addComponent(idField, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 369, Short.MAX_VALUE)
                        .addComponent(dataCheck)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dataField, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        filterPanelLayout.setVerticalGroup(
            filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(alvoCheck)
                    .addComponent(alvoButton)
                    .addComponent(alvoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(campoCheck)
                        .addComponent(campoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(campoButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(operacaoCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(operacaoCheck))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(usuarioCheck)
                        .addComponent(usuarioField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(usuarioButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(idField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(idCheck))
                    .addGroup(filterPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(dataCheck)
                        .addComponent(dataField, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        table.setFont(new java.awt.Font("Dialog", 0, 11));
        // Replaced by nothing later, so this is the EddyTableModel that the constructor casts and
        // keeps in tableModel.
        table.setModel(new eddydata.modelo.tabela.EddyTableModel());
        // Both mouse clicks and key releases call showSelectedRow, so moving the selection with
        // the mouse or the keyboard refreshes the detail areas.
        table.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onTableClick(evt);
            }
        });
        table.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onTableKeyReleased(evt);
            }
        });
        tableScroll.setViewportView(table);

        okButton.setFont(new java.awt.Font("Dialog", 0, 12));
        okButton.setText("F6 - Ok");
        // Routes through eventoF6 so the button and the F6 key share the enabled check and the
        // search.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkAction(evt);
            }
        });

        closeButton.setFont(new java.awt.Font("Dialog", 0, 12));
        closeButton.setText("F7 - Fechar");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseAction(evt);
            }
        });

        detailPanel.setOpaque(false);

        antesLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        antesLabel.setText("Antes:");

        antesArea.setColumns(20);
        // Both detail areas are read-only and are filled only by showSelectedRow.
        antesArea.setEditable(false);
        antesArea.setFont(new java.awt.Font("Dialog", 0, 9));
        antesArea.setRows(5);
        antesScroll.setViewportView(antesArea);

        depoisArea.setColumns(20);
        depoisArea.setEditable(false);
        depoisArea.setFont(new java.awt.Font("Dialog", 0, 9));
        depoisArea.setRows(5);
        depoisScroll.setViewportView(depoisArea);

        depoisLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        depoisLabel.setText("Depois:");

        javax.swing.GroupLayout detailPanelLayout = new javax.swing.GroupLayout(detailPanel);
        detailPanel.setLayout(detailPanelLayout);
        detailPanelLayout.setHorizontalGroup(
            detailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(detailPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(detailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(antesLabel)
                    .addComponent(antesScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(depoisLabel)
                    .addComponent(depoisScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE))
                .addContainerGap())
        );
        detailPanelLayout.setVerticalGroup(
            detailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(detailPanelLayout.createSequentialGroup()
                .addGroup(detailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(antesLabel)
                    .addComponent(depoisLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(depoisScroll, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                    .addComponent(antesScroll, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE))
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(544, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closeButton)
                .addContainerGap())
            .addComponent(filterPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 666, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(detailPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(filterPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tableScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(detailPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(closeButton)
                    .addComponent(okButton))
                .addContainerGap())
        );
        // pack sizes the dialog from the layout, but the constructor then replaces that size with
        // a fixed one.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Abre a lista de alvos.
     */
    private void onAlvoButton(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAlvoButton
        // The same picker can also be reached only by this button; typing in the target field just
        // ticks the filter.
        pickTarget();
}//GEN-LAST:event_onAlvoButton

    private void onCampoButton(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCampoButton
        pickField();
    }//GEN-LAST:event_onCampoButton

    private void onUsuarioButton(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onUsuarioButton
        pickUser();
    }//GEN-LAST:event_onUsuarioButton

    private void onAlvoKey(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onAlvoKey
        // Runs on every key press, including keys that do not change the text, so any press in the
        // field ticks the filter.
        this.alvoCheck.setSelected(true);
}//GEN-LAST:event_onAlvoKey

    private void onCampoKey(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onCampoKey
        this.campoCheck.setSelected(true);
}//GEN-LAST:event_onCampoKey

    private void onUsuarioKey(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onUsuarioKey
        this.usuarioCheck.setSelected(true);
}//GEN-LAST:event_onUsuarioKey

    private void onIdKey(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onIdKey
        this.idCheck.setSelected(true);
}//GEN-LAST:event_onIdKey

    private void onDataKey(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onDataKey
        this.dataCheck.setSelected(true);
}//GEN-LAST:event_onDataKey

    private void onOperacaoChange(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOperacaoChange
        // Fires when the user selects an operation, ticking the filter so the chosen code is
        // applied.
        this.operacaoCheck.setSelected(true);
}//GEN-LAST:event_onOperacaoChange

    private void onOkAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOkAction
        eventoF6();
    }//GEN-LAST:event_onOkAction

    private void onTableKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onTableKeyReleased
        // Releasing a key lets arrow-key moves finish before the selected row is read.
        showSelectedRow();
    }//GEN-LAST:event_onTableKeyReleased

    private void onTableClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onTableClick
        showSelectedRow();
}//GEN-LAST:event_onTableClick

    private void onCloseAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCloseAction
        eventoF7();
    }//GEN-LAST:event_onCloseAction

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton alvoButton;
    /**
     * Checkboxes mark which filters search adds to the query. The matching text fields and the
     * combo hold the values those filters use.
     */
    private javax.swing.JCheckBox alvoCheck;
    private javax.swing.JTextField alvoField;
    private javax.swing.JLabel antesLabel;
    private javax.swing.JTextArea antesArea;
    private javax.swing.JScrollPane antesScroll;
    private javax.swing.JButton campoButton;
    private javax.swing.JCheckBox campoCheck;
    private javax.swing.JTextField campoField;
    private javax.swing.JButton closeButton;
    private javax.swing.JCheckBox dataCheck;
    /**
     * Date filter input, masked as ##/##/####.
     */
    private componente.EddyFormattedTextField dataField;
    private javax.swing.JLabel depoisLabel;
    private javax.swing.JTextArea depoisArea;
    private javax.swing.JScrollPane depoisScroll;
    private javax.swing.JPanel detailPanel;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JCheckBox idCheck;
    private javax.swing.JTextField idField;
    private javax.swing.JButton okButton;
    private javax.swing.JCheckBox operacaoCheck;
    /**
     * Its selected index, 0 to 2, is the operation code used in the query and for the row color.
     */
    private javax.swing.JComboBox operacaoCombo;
    /**
     * Column 0 of every row holds an AuditRecord that the detail areas are drawn from.
     */
    private javax.swing.JTable table;
    private javax.swing.JScrollPane tableScroll;
    private javax.swing.JButton usuarioButton;
    private javax.swing.JCheckBox usuarioCheck;
    private javax.swing.JTextField usuarioField;
    // End of variables declaration//GEN-END:variables

}
