/*
 * Builds a Swing panel that turns the budget data of a chosen PPA year into numbered expense
 * records (fichas) for one organ, and can renumber them or print a listing. The constructor fills
 * the PPA combo, which in turn fills the year combo through its action listener. The three mouse
 * links call importFichas, renumberFichas and printReport on the event thread, and each of them
 * opens its own transaction from Acesso and closes it when done. Import works on the year chosen
 * in the combo, while renumbering and printing use the exercise passed to the constructor.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaFichaDespesa;

/**
 * Menu panel whose links drive import, renumbering and printing of CONTABIL_FICHA_DESPESA rows for
 * organCode; hosts may hide the import link with desativarImportar or remove the panel with
 * fechar.
 */
public class FichaDespesaMnu extends JPanel {

    /**
     * Set only by importFichas, each time the user confirms an import; renumberFichas uses its own
     * local dialog instead.
     */
    private DlgProgresso progressDialog;

    private Acesso access;
    private String organCode;
    /**
     * Exercise year given by the host; renumbering and the printed report filter by it, not by the
     * year selected in yearCombo.
     */
    private int exercise;
    /**
     * May be null; when present it is called once a confirmed renumbering finishes, so the host
     * can refresh.
     */
    private Callback callback;

    private JLabel titleLabel;
    private JLabel ppaLabel;
    private JLabel yearLabel;
    private JPanel headerPanel;
    private JPanel mainPanel;
    private EddyLinkLabel importLink;
    private EddyLinkLabel sortLink;
    private EddyLinkLabel classificationLink;
    private EddyLinkLabel printLink;
    private JComboBox yearCombo;
    private JComboBox ppaCombo;

    /**
     * The fields must be assigned before loadPpas runs, because adding the first PPA to the combo
     * fires onPpaChanged, which reads access to load that PPA's years. The last argument is not
     * read by the code shown.
     */
    public FichaDespesaMnu(Acesso access, Callback callback, String organCode, int exercise, boolean naoImporta) {
        initComponents();

        this.access = access;
        this.exercise = exercise;
        this.organCode = organCode;
        this.callback = callback;

        // carrega todos os PPA's cadastrados
        loadPpas();
    }

    /**
     * Adds one entry per PPA row. Each entry shows ANO1 and ANO4 joined by " - ", so the full span
     * of the plan is visible. Its id is ID_PPA, which onPpaChanged later passes to loadYears. With
     * no PPA rows the combo stays empty and no years are loaded.
     */
    private void loadPpas() {
        String sql = "SELECT ID_PPA, ANO1, ANO2, ANO3, ANO4 FROM PPA";
        Vector rows = access.getMatrizPura(sql);
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            CampoValor cv = new CampoValor(row[1] + " - " + row[4], row[0].toString());
            ppaCombo.addItem(cv);
        }
    }

    public void desativarImportar() {
        this.importLink.setVisible(false);
    }

    /**
     * Fills yearCombo with the four years of the given PPA, each used as both text and id. The id
     * is placed into the SQL unquoted, so it must be numeric. The first row is taken with get(0),
     * so an ID_PPA with no row makes the call fail instead of leaving the combo empty.
     */
    private void loadYears(String ppa) {
        // Cleared first so that switching PPAs replaces the four years instead of appending
        // another four.
        yearCombo.removeAllItems();

        // carrega os campos Ano1, Ano2, Ano3 e Ano4 do PPA
        String sql = "SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = " + ppa;

        // carrega somente o primeiro registro
        Object[] row = (Object[]) access.getMatrizPura(sql).get(0);

        // adiciona os anos
        yearCombo.addItem(new CampoValor(row[0].toString(), row[0].toString()));
        yearCombo.addItem(new CampoValor(row[1].toString(), row[1].toString()));
        yearCombo.addItem(new CampoValor(row[2].toString(), row[2].toString()));
        yearCombo.addItem(new CampoValor(row[3].toString(), row[3].toString()));
    }

    /**
     * Fecha este painel.
     */
    public void fechar() {
        // Only detaches the panel from its container; it does not revalidate or repaint the
        // parent.
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    /**
     * Counts CONTABIL_PROJETO rows for the project, organ and year and reports whether there is at
     * least one. Note the bind order: orgao is parameter 2 and exercicio parameter 3, which
     * differs from unidadeExiste.
     */
    public boolean projetoExiste(Connection cn, String projeto, int exercicio, String orgao) throws SQLException {
        PreparedStatement ps = cn.prepareStatement("select count(*) from CONTABIL_PROJETO where ID_PROJETO = ? and ID_ORGAO = ? and ID_EXERCICIO = ?");
        ps.setString(1, projeto);
        ps.setString(2, orgao);
        ps.setInt(3, exercicio);

        ResultSet rs = ps.executeQuery();
        // count(*) always returns exactly one row, so next() is called without checking its
        // result.
        rs.next();

        int count = rs.getInt(1);
        ps.close();

        return count != 0;
    }

    /**
     * Same count check against CONTABIL_UNIDADE, but here exercicio is bound second and orgao
     * third, matching the column order in this query.
     */
    public boolean unidadeExiste(Connection cn, String unidade, int exercicio, String orgao) throws SQLException {
        PreparedStatement ps = cn.prepareStatement("select count(*) from CONTABIL_UNIDADE where ID_UNIDADE = ? and ID_EXERCICIO = ? and ID_ORGAO = ?");
        ps.setString(1, unidade);
        ps.setInt(2, exercicio);
        ps.setString(3, orgao);

        ResultSet rs = ps.executeQuery();
        rs.next();

        int count = rs.getInt(1);
        ps.close();

        return count != 0;
    }

    /**
     * Checks CONTABIL_PROGRAMA by program, function register and year only; unlike the other two
     * checks, it is not filtered by organ.
     */
    public boolean programaExiste(Connection cn, String programa, int regFuncao, int exercicio) throws SQLException {
        PreparedStatement ps = cn.prepareStatement("select count(*) from CONTABIL_PROGRAMA where ID_PROGRAMA = ? and ID_REGFUNCAO = ? and ID_EXERCICIO = ?");
        ps.setString(1, programa);
        ps.setInt(2, regFuncao);
        ps.setInt(3, exercicio);

        ResultSet rs = ps.executeQuery();
        rs.next();

        int count = rs.getInt(1);
        ps.close();

        return count != 0;
    }

    /**
     * Runs the whole import in one transaction. It deletes the existing fichas of the selected
     * year, asks for confirmation, reads the budget elements of the year, validates each row's
     * project, program and unit, and inserts one ficha per row. Any rollback, from a cancel, a
     * failed check or an SQLException, also undoes the earlier delete, so the old fichas survive a
     * failed import. The finally block closes the connection on every path, including the early
     * returns.
     */
    private void importFichas() {
        Connection cn = access.novaTransacao();

        try {
            // verifica se existe fichas cadastradas para o exercicio selecionado
            String sql = "select count(*) from CONTABIL_FICHA_DESPESA where ID_EXERCICIO = " + yearCombo.getSelectedItem()
                    + " and ID_ORGAO = " + Util.quotarStr(organCode);
            // yearCombo.getSelectedItem() is placed into the SQL through its string form, so the
            // selected item must render as the bare year digits.
            ResultSet rs = cn.createStatement().executeQuery(sql);
            rs.next();
            if (rs.getInt(1) != 0) {
                // há fichas já cadastradas para o exercicio selecionado

                if (!Util.confirmado("Há fichas cadastradas no exercício selecionado. Se continuar elas serão removidas. TEM CERTEZA que deseja prosseguir?")) {
                    // libera conexão
                    return;
                }

                // deleta as fichas existentes no exercicio selecionado
                sql = "delete from CONTABIL_FICHA_DESPESA where ID_EXERCICIO = " + yearCombo.getSelectedItem()
                        + " and ID_ORGAO = " + Util.quotarStr(organCode);

                // The delete runs on the transaction connection and is not committed here. If the
                // user later declines the import, the rollback after the second prompt restores
                // these rows.
                try {
                    cn.createStatement().executeUpdate(sql);
                } catch (SQLException e) {
                    Util.mensagemErro("Falha ao remover fichas. Verifique se as fichas estão sendo utilizadas");
                    try {
                        cn.rollback();
                    } catch (SQLException ex1) {
                        throw new RuntimeException(ex1);
                    }

                    return;
                }
            }

            // Closes the statement behind the count query; the delete above used its own
            // statement.
            rs.getStatement().close();

            // The second confirmation comes after the delete. Answering no leads to the rollback
            // at the end, so nothing has changed.
            boolean ok = Util.confirmado("Deseja importar os fichas de despesa?");
            if (ok) {

                progressDialog = new DlgProgresso((Frame) this.getTopLevelAncestor());
                progressDialog.getLabel().setText("Montando fichas de despesa...");
                progressDialog.setMinProgress(0);
                progressDialog.setIndeterminado(true);
                progressDialog.setVisible(true);

                // Painted synchronously because the whole import runs on the event thread, and a
                // normal repaint would not appear until the loop ended.
                progressDialog.update(progressDialog.getGraphics());

                Statement stm = cn.createStatement();

                String sqLocal;

                // obtem o exercicio selecionado
                int ano = Integer.parseInt(String.valueOf(yearCombo.getSelectedItem()));

                // Montando a string pra consulta
                String str = "SELECT distinct E.ID_EXERCICIO, SUBSTRING(A.ID_UNIDADE FROM 1 FOR 2) || '0000' AS "
                        + "ID_ORGAO, A.ID_UNIDADE, E.ID_PROJETO, M.ID_PROGRAMA, E.ID_REGFUNCAO, E.ID_REGDESPESA, E.VALOR, E.ID_RECURSO, E.ID_APLICACAO, F.ID_FUNCAO "
                        + "FROM ORCAMENTO_ELEMENTO E "
                        + "INNER JOIN PPA_PROJETO P ON P.ID_PROJETO = E.ID_PROJETO AND P.ID_PPA = E.ID_PPA AND P.ID_ORGAO = E.ID_ORGAO "
                        + "INNER JOIN CONTABIL_DESPESA R ON R.ID_REGDESPESA = E.ID_REGDESPESA "
                        + "INNER JOIN PPA_ACAO A ON A.ID_PROJETO = E.ID_PROJETO AND A.ID_PPA = E.ID_PPA AND A.ID_ORGAO = E.ID_ORGAO "
                        + "INNER JOIN PPA_META M ON M.ID_META = A.ID_META "
                        + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = E.ID_REGFUNCAO "
                        + "WHERE E.ID_EXERCICIO = " + ano + " "
                        + "AND E.ID_ORGAO = " + Util.quotarStr(organCode) + " "
                        + "ORDER BY A.ID_ORGAO, A.ID_UNIDADE, R.ID_DESPESA, E.ID_PROJETO ";

                // The rows come from ORCAMENTO_ELEMENTO joined with project, expense, action, goal
                // and function data. ID_ORGAO in the result is derived from the first two
                // characters of the unit plus '0000'. For example, unit "020100" gives organ
                // "020000". The ordering groups rows by organ, unit and expense, so fichas are
                // numbered in that order.
                rs = cn.createStatement().executeQuery(str);
                // i is the next ficha number. It starts at -1 but is reset to 1 on the first row,
                // because lastOrgao begins empty and differs from any derived organ code.
                int i = -1;
                String lastOrgao = "";
                String orgao;

                while (rs.next()) {
                    orgao = rs.getString("ID_ORGAO");
                    // Numbering restarts at 1 each time the derived organ changes from the
                    // previous row. For organs "020000","020000","030000", the fichas get 1, 2, 1.
                    if (!orgao.equals(lastOrgao)) {
                        i = 1;
                        lastOrgao = orgao;
                    }

                    // Repainted on every row so the indeterminate progress bar keeps animating
                    // while the loop holds the event thread.
                    progressDialog.update(progressDialog.getGraphics());

                    // The first row whose project, program or unit is missing from the year stops
                    // the import: a warning is shown and the transaction is rolled back. This
                    // discards the deletions and every insert made so far.
                    if (!projetoExiste(cn, rs.getString("ID_PROJETO"), ano, rs.getString("ID_ORGAO"))) {
                        Util.mensagemAlerta("Projeto '" + rs.getString("ID_PROJETO")
                                + "', órgão: '" + rs.getString("ID_ORGAO") + "' não encontrado no exercício.");
                        cn.rollback();
                        return;
                    }

                    if (!programaExiste(cn, rs.getString("ID_PROGRAMA"), rs.getInt("ID_REGFUNCAO"), ano)) {
                        Util.mensagemAlerta("Programa '" + rs.getString("ID_PROGRAMA")
                                + "', subfunção: " + rs.getInt("ID_FUNCAO")
                                + " não encontrado no exercício.");
                        cn.rollback();
                        return;
                    }

                    if (!unidadeExiste(cn, rs.getString("ID_UNIDADE"), ano, rs.getString("ID_ORGAO"))) {
                        Util.mensagemAlerta("Unidade '"
                                + rs.getString("ID_UNIDADE") + "' não "
                                + "encontrada no exercício.");
                        cn.rollback();
                        return;
                    }

                    // prepara o comando de inserção
                    sqLocal = "INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, "
                            + "ID_PROJETO, ID_PROGRAMA, ID_REGFUNCAO, ID_REGDESPESA, "
                            + "ID_FICHA, VL_ORCADA, TIPO_FICHA, ID_RECURSO, ID_APLICACAO, CONVENIO, "
                            + "CONSORCIO)\n"
                            + "VALUES ("
                            + ano + ", " // ID_EXERCICIO
                            + Util.quotarStr(orgao) + ", " // ID_ORGAO
                            + Util.quotarStr(rs.getString("ID_UNIDADE")) + ", " // ID_UNIDADE
                            + Util.quotarStr(rs.getString("ID_PROJETO")) + ", " // ID_PROJETO
                            + Util.quotarStr(rs.getString("ID_PROGRAMA")) + ", " // ID_PROGRAMA
                            + rs.getInt("ID_REGFUNCAO") + ", " // ID_REGFUNCAO
                            + rs.getInt("ID_REGDESPESA") + ", " // ID_REGDESPESA
                            + i + ", " // ID_FICHA
                            + rs.getDouble("VALOR") + ", " // VL_ORCADA
                            + "'O', " // TIPO_FICHA
                            + Util.quotarStr(rs.getString("ID_RECURSO")) + ", "
                            + Util.quotarStr(rs.getString("ID_APLICACAO")) + ", "
                            + "'N', 'N'"
                            + ")";

                    System.out.println("Sql de inserção: " + sqLocal);

                    // Each insert uses the single Statement created before the loop. The values
                    // are built into the SQL text, and Util.quotarStr wraps the string columns.
                    // TIPO_FICHA is fixed at 'O', and CONVENIO and CONSORCIO are fixed at 'N'.
                    stm.executeUpdate(sqLocal);

                    // Incremented only after a successful insert, so numbers stay consecutive
                    // within each organ.
                    i++;
                }
                rs.getStatement().close();

                // The single commit for the delete and all inserts; nothing becomes visible to
                // other connections before this point.
                cn.commit();

                progressDialog.dispose();
            }

            // Reached with ok false only when the user declined the second prompt. The rollback
            // undoes the delete that was already run.
            if (!ok) {
                // o usuário cancelou a importação
                cn.rollback();
            }
        } catch (SQLException e) {
            // An SQLException anywhere in the import rolls back everything and reports the error.
            // A failure of the rollback itself is rethrown unchecked, skipping the message.
            try {
                cn.rollback();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }

            Util.erro("Falha ao importar ficha de despesa.", e);
        } finally {
            // Runs on every path, including the early returns after a cancel or a failed check, so
            // the transaction connection is always closed.
            try {
                cn.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Renumbers the organ's fichas for exercise only when no empenho exists in that year. The
     * fichas of type 'O' are numbered 1..n in the order organ, unit, expense, project, program and
     * resource. Any remaining fichas continue from n+1 in their previous order.
     */
    private void renumberFichas() {
        Connection cn = access.novaTransacao();

        String sql = "SELECT count(*) FROM CONTABIL_EMPENHO WHERE ID_EXERCICIO = " + exercise + " AND ID_ORGAO = " + Util.quotarStr(organCode);

        try {
            // If this count query throws, the exception is printed and the method goes on to the
            // confirmation as if no empenhos existed.
            ResultSet rs = cn.createStatement().executeQuery(sql);
            rs.next();
            if (rs.getInt(1) > 0) {
                Util.mensagemAlerta(
                        "Não é possível fazer a renumeração de fichas pois já existe empenhos lançados no exercício corrente!");
                return;
            }
        } catch (SQLException e) {
            System.out.print(e);
        }

        // showOptionDialog returns the index of the chosen option, so 0 means "Sim". Closing the
        // dialog returns -1, and nothing is done.
        String[] opcoes = {"Sim", "Não"};

        int opcao = JOptionPane.showOptionDialog(null,
                "Atenção, as fichas serão renumaradas por categoria econômica. Deseja Continuar?", "Confirmação",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

        if (opcao == 0) {

            // A local dialog with no owner frame. Its maximum is set from the count below, and it
            // advances once per 'O' ficha.
            DlgProgresso progressDialog = new DlgProgresso(null);
            progressDialog.setTitle("Renumerar");
            progressDialog.getLabel().setText("Preparando...");
            progressDialog.setVisible(true);

            progressDialog.getLabel().setText("Renumerando fichas...");
            
            try {
                // muda a numeração das fichas para que não aconteça o erro
                // de chaves duplicadas
                Statement stm = cn.createStatement();
                // First shifts every ficha up by 1000000 so that the new numbers 1..n never
                // collide with an existing key during the row-by-row updates. For example, fichas
                // 1, 2 and 3 become 1000001, 1000002 and 1000003 before any of them is set to 1.
                // This assumes that existing numbers plus the offset stay above n.
                sql = "UPDATE CONTABIL_FICHA_DESPESA SET ID_FICHA = ID_FICHA + 1000000 "
                        + "WHERE ID_ORGAO = " + Util.quotarStr(organCode) + " "
                        + "AND ID_EXERCICIO = " + exercise;
                stm.executeUpdate(sql);
                stm.close();

                sql = "SELECT count(*) "
                        + "FD FROM CONTABIL_FICHA_DESPESA FD "
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA "
                        + "WHERE FD.TIPO_FICHA = 'O' "
                        + "AND FD.ID_EXERCICIO = " + exercise + " "
                        + "AND FD.ID_ORGAO = " + Util.quotarStr(organCode);

                // The count uses the same filters and join as the ordering query below, so the
                // progress maximum equals the number of rows the first loop updates.
                ResultSet rs = cn.createStatement().executeQuery(sql);
                rs.next();
                progressDialog.setMaxProgress(rs.getInt(1));
                rs.getStatement().close();

                sql = "SELECT FD.ID_FICHA, FD.ID_ORGAO "
                        + "FROM CONTABIL_FICHA_DESPESA FD "
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA "
                        + "WHERE FD.TIPO_FICHA = 'O' "
                        + "AND FD.ID_EXERCICIO = " + exercise + " "
                        + "AND FD.ID_ORGAO = " + Util.quotarStr(organCode) + " "
                        + "ORDER BY FD.ID_ORGAO, FD.ID_UNIDADE, D.ID_DESPESA, FD.ID_PROJETO, FD.ID_PROGRAMA, FD.ID_RECURSO ";
                // Lists the shifted 'O' fichas in classification order. Each row's current
                // (shifted) ID_FICHA identifies the record to renumber.
                rs = cn.createStatement().executeQuery(sql);

                // numero counts the fichas assigned so far and carries over into the second loop,
                // so the two loops together form one unbroken sequence.
                int numero = 0;
                while (rs.next()) {
                    Statement s = cn.createStatement();
                    progressDialog.setProgress(progressDialog.getProgress() + 1);

                    // Sets the ficha found under its shifted number to numero+1. Because all
                    // shifted numbers exceed 1000000, the target number is free as long as n stays
                    // below that offset.
                    s.executeUpdate("UPDATE CONTABIL_FICHA_DESPESA SET ID_FICHA = "
                            + (numero + 1) + " WHERE "
                            + "ID_FICHA = " + rs.getInt(1) + " "
                            + "AND ID_ORGAO = " + Util.quotarStr(rs.getString(2)) + " "
                            + "AND ID_EXERCICIO = " + exercise);

                    s.close();
                    numero++;
                }
                rs.getStatement().close();

                // fichas restantes continuam a numeração
                sql = "SELECT ID_FICHA FROM CONTABIL_FICHA_DESPESA "
                        + "WHERE ID_FICHA > 1000000 "
                        + "AND ID_ORGAO = " + Util.quotarStr(organCode) + " "
                        + "AND ID_EXERCICIO = " + exercise + " "
                        + "ORDER BY ID_FICHA";
                // Picks up the fichas still above 1000000, those that are not type 'O' or have no
                // matching CONTABIL_DESPESA row. They are numbered after the 'O' fichas in their
                // old order. For example, with five 'O' fichas, two leftovers become 6 and 7.
                rs = cn.createStatement().executeQuery(sql);
                while (rs.next()) {
                    Statement s = cn.createStatement();
                    s.executeUpdate("UPDATE CONTABIL_FICHA_DESPESA SET ID_FICHA = "
                            + (numero + 1) + " WHERE "
                            + "ID_FICHA = " + rs.getInt(1) + " "
                            + "AND ID_ORGAO = " + Util.quotarStr(organCode) + " "
                            + "AND ID_EXERCICIO = " + exercise);
                    s.close();
                    numero++;
                }
                rs.getStatement().close();

                // All updates, including the shift, are committed together, so a failure before
                // this point leaves the old numbers in place after the rollback.
                cn.commit();

                progressDialog.dispose();
            } catch (SQLException e) {
                try {
                    cn.rollback();
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
                Util.erro("Falha ao renumerar fichas.", e);
            } finally {
                // The finally block commits and closes whether the try succeeded or rolled back; a
                // failure here is printed and rethrown unchecked.
                try {
                    cn.commit();
                    cn.close();
                } catch (SQLException ex) {
                    System.out.println(ex);
                    throw new RuntimeException(ex);
                }
            }

            // Runs after the finally block, whether the renumbering was committed or rolled back,
            // as long as the user chose "Sim".
            if (callback != null) {
                callback.acao();
            }
        }
    }

    /**
     * Prints for the constructor's organCode and exercise, not for the PPA or year chosen in the
     * combos.
     */
    private void printReport() {
        new RptListaFichaDespesa(access, organCode, exercise, "", "").exibirRelatorio();
    }

    /**
     * Builds the widgets and lays them out with the swing-layout GroupLayout. From top to bottom:
     * the header with " Opções", the PPA row, the year row, then the print, import, sort and
     * classification links. The sort and classification links each show half of one phrase on two
     * lines, and only the sort half starts the renumbering.
     */
    private void initComponents() {

        mainPanel = new JPanel();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        ppaLabel = new JLabel();
        ppaCombo = new JComboBox();
        yearCombo = new JComboBox();
        yearLabel = new JLabel();
        importLink = new EddyLinkLabel();
        printLink = new EddyLinkLabel();
        sortLink = new EddyLinkLabel();
        classificationLink = new EddyLinkLabel();

        setRequestFocusEnabled(false);
        setLayout(new BorderLayout());

        mainPanel.setRequestFocusEnabled(false);
        // The panel itself listens for clicks, but its handler does nothing.
        mainPanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onPanelClick(evt);
            }
        });

        headerPanel.setBackground(new Color(230, 225, 216));

        titleLabel.setFont(new Font("Arial", 1, 11));
        titleLabel.setText(" Opções");

        // The header is only the title label, padded on the right by a gap of at least 135 pixels
        // that can grow to fill the width.
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerPanelLayout.createSequentialGroup()
                        .add(titleLabel)
                        .addContainerGap(135, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(titleLabel, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        ppaLabel.setFont(new Font("Dialog", 0, 11));
        ppaLabel.setText("PPA:");

        ppaCombo.setFont(new Font("Dialog", 0, 11));
        // Fires when the constructor adds the first PPA and on every later selection, reloading
        // yearCombo each time.
        ppaCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPpaChanged(evt);
            }
        });

        yearCombo.setFont(new Font("Dialog", 0, 11));

        yearLabel.setFont(new Font("Dialog", 0, 11));
        yearLabel.setText("Ano:");

        importLink.setText("Importar fichas do PPA");
        importLink.setFont(new Font("Dialog", 0, 9));
        importLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onImportClick(evt);
            }
        });

        printLink.setText("Imprimir listagem despesas");
        printLink.setFont(new Font("Dialog", 0, 9));
        printLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onPrintClick(evt);
            }
        });

        sortLink.setText("Ordenar fichas acordo com a");
        sortLink.setFont(new Font("Dialog", 0, 9));
        sortLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onRenumberClick(evt);
            }
        });

        classificationLink.setText("classificação da despesa");
        classificationLink.setFont(new Font("Dialog", 0, 9));
        classificationLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onClassificationClick(evt);
            }
        });

        // Horizontally the header spans the full width, and each link gets its own row with a
        // preferred width of 156. The labels are right-aligned in one column, with the two combos
        // sharing a stretchable column next to them.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(classificationLink, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                        .addContainerGap())
                .add(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(mainPanelLayout.createSequentialGroup()
                                        .add(sortLink, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                                        .addContainerGap())
                                .add(mainPanelLayout.createSequentialGroup()
                                        .add(importLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(24, 24, 24))
                                .add(GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
                                        .add(printLink, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                                        .addContainerGap())))
                .add(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(ppaLabel)
                                .add(yearLabel))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(yearCombo, 0, 119, Short.MAX_VALUE)
                                .add(ppaCombo, 0, 119, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // Vertically the rows are stacked with related gaps. Each label shares a baseline with its
        // combo, and a bottom gap of at least 44 pixels absorbs any extra height.
        mainPanelLayout.setVerticalGroup(mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(mainPanelLayout.createSequentialGroup()
                        .add(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(ppaLabel)
                                .add(ppaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(mainPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(yearLabel)
                                .add(yearCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(printLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(importLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(sortLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(classificationLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(44, Short.MAX_VALUE))
        );

        add(mainPanel, BorderLayout.CENTER);

    }

    private void onRenumberClick(MouseEvent evt) {
        renumberFichas();
    }

    private void onPrintClick(MouseEvent evt) {
        printReport();
    }

    private void onImportClick(MouseEvent evt) {
        importFichas();
    }

    private void onPanelClick(MouseEvent evt) {
    }

    /**
     * The index is -1 while the combo has no selection, for example during removeAllItems, so the
     * check keeps loadYears from running without a PPA.
     */
    private void onPpaChanged(ActionEvent evt) {
        if (ppaCombo.getSelectedIndex() != -1) {
            loadYears(((CampoValor) ppaCombo.getSelectedItem()).getId());
        }
    }

    private void onClassificationClick(MouseEvent evt) {
    }

}
