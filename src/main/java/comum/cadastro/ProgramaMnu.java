/*
 * Shows an options panel with one link that fills the objetivo column of every CONTABIL_PROGRAMA
 * row of the given year. The link's click handler calls atualizarObjetivo. That method runs the
 * update on a new transaction, then asks the user to confirm. It commits on Sim and rolls back
 * otherwise, so no change stays in the database until the user agrees.
 */
package comum.cadastro;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ProgramaMnu extends JPanel {
    private Acesso acesso;

    private Dialog dialogo;

    private int exercicio;

    private JLabel rotuloOpcoes;

    private JPanel painelOpcoes;

    private EddyLinkLabel linkInserirObjetivo;

    /**
     * The components are built before the fields are assigned. This is harmless because the click
     * handler reads acesso and exercicio only when the link is clicked.
     */
    public ProgramaMnu(Dialog dlg, Acesso acs, int exercicio) {
        inicializarComponentes();
        this.acesso = acs;
        this.dialogo = dlg;
        this.exercicio = exercicio;
    }

    /**
     * The update runs before the question is asked, so the changed rows stay uncommitted while the
     * dialog is open. "Sim" is index 0 and maps to YES_OPTION. "Não" or closing the dialog gives
     * another value and causes a rollback. The completion message appears in both cases. On any
     * exception the connection is rolled back if it was opened, and the message is shown. The
     * finally block always closes the connection.
     */
    public void atualizarObjetivo() {
        Connection cn = null;
        Statement stmt = null;
        String sql;
        try {
            // The SQL || operator joins the text: a program whose nome is SAUDE gets the objetivo
            // "PROMOVER SAUDE". Every row with the constructor's exercicio is changed.
            sql = "update contabil_programa set objetivo = 'PROMOVER '||nome where id_exercicio = "+exercicio;
            cn = acesso.novaTransacao();
            stmt = cn.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            // Confirma?
            String[] opcoes = {"Sim", "Não"};
            int resultado = JOptionPane.showOptionDialog(this, "Confirma a inclusão de objetivos para os programas?", "Confirmação",
                                                             JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
            if (resultado == JOptionPane.YES_OPTION) cn.commit();
            else cn.rollback();
            Util.mensagemInformacao("Atualização concluída!");
        } catch (Exception ex) {
            try {
                // cn stays null if novaTransacao threw, so the rollback is skipped in that case.
                if (cn != null) cn.rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
            Util.mensagemErro(ex.getMessage());
        } finally {
            try {
                if (cn != null) cn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void inicializarComponentes() {
        painelOpcoes = new JPanel();
        rotuloOpcoes = new JLabel();
        linkInserirObjetivo = new EddyLinkLabel();
        painelOpcoes.setBackground(new Color(230, 225, 216));
        rotuloOpcoes.setFont(new Font("Dialog", Font.BOLD, 11));
        rotuloOpcoes.setText("Opções");
        org.jdesktop.layout.GroupLayout painelOpcoesLayout = new org.jdesktop.layout.GroupLayout(painelOpcoes);
        painelOpcoes.setLayout(painelOpcoesLayout);
        painelOpcoesLayout.setHorizontalGroup(painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(painelOpcoesLayout.createSequentialGroup().add(rotuloOpcoes).addContainerGap(99, Short.MAX_VALUE)));
        painelOpcoesLayout.setVerticalGroup(painelOpcoesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(rotuloOpcoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));
        linkInserirObjetivo.setText("Inserir Objetivo");
        linkInserirObjetivo.setFont(new Font("Dialog", Font.PLAIN, 11));
        linkInserirObjetivo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                aoClicarInserir(evt);
            }
        });
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, painelOpcoes, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(layout.createSequentialGroup().add(12, 12, 12).add(linkInserirObjetivo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(painelOpcoes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(linkInserirObjetivo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(56, Short.MAX_VALUE)));
    }

    /**
     * A single mouse click starts the whole update-and-confirm sequence.
     */
    private void aoClicarInserir(java.awt.event.MouseEvent evt) {
        atualizarObjetivo();
    }
}
