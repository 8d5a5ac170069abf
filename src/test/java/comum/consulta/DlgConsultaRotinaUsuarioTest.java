/*
 * Records two user routines through Funcao.registrarRotinaUsuario on a connection opened as a
 * dedicated database user, then reads them back through the consultation dialog under two filter
 * combinations. The database user CMP$AUDITOR must pair with the seeded SISTEMA row CMP and the
 * USUARIO login AUDITOR, and it gets only the grants the registration uses. Filters are set on the
 * dialog's private fields and applied with its F6 button, and the result table is read directly.
 */
package comum.consulta;

import static comum.compras.ApoioCompras.*;
import static org.junit.Assert.*;

import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;
import comum.TesteBase;
import componente.Acesso;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Test;

public class DlgConsultaRotinaUsuarioTest extends TesteBase {

    @Test
    public void mostraFiltradoOQueARotinaDoUsuarioRegistrou() throws Exception {
        Acesso acesso = base();
        // o usuário do banco é SISTEMA$LOGIN, como registrarRotinaUsuario o lê
        sql("create or alter user CMP$AUDITOR password 'auditor'",
            "grant select on USUARIO to user CMP$AUDITOR",
            "grant select on SISTEMA to user CMP$AUDITOR",
            "grant insert on USUARIO_ROTINA to user CMP$AUDITOR");
        // Guarded by the user id, so reruns reuse the same system, profile and user rows, while
        // the database user statement above is repeatable by itself through create or alter.
        if (valor("select count(*) from USUARIO where ID_USUARIO = 8801").equals("0")) {
            sql("insert into SISTEMA (ID_SISTEMA) values ('CMP')",
                "insert into USUARIO (ID_USUARIO, LOGIN, NOME) values (8801, 'AUDITOR', 'AUDITOR DE COMPRAS')",
                "insert into USUARIO_PERFIL (ID_PERFIL, ID_SISTEMA) values (8801, 'CMP')",
                "insert into USUARIO_SISTEMA (ID_USUARIO, ID_PERFIL) values (8801, 8801)");
        }
        // The comum.teste.url system property can override the URL; the default points at a local
        // Firebird database.
        Acesso auditor = new Acesso(System.getProperty("comum.teste.url",
                "jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/comum_teste.fdb"), "CMP$AUDITOR", "auditor");
        // An alteration of the OBSERVACAO field of RCMS whose key XML carries requisition 88701.
        Funcao.registrarRotinaUsuario(auditor.getConexao(), "RCMS", "OBSERVACAO", EspecieRotina.CAMPO, OperacaoRotina.ALTERACAO,
                "<RCMS><OBSERVACAO>URGENTE</OBSERVACAO></RCMS>", "NORMAL", "<RCMS><ID_RCMS>88701</ID_RCMS></RCMS>");
        // A whole-record deletion of supplier 8809, with no field name and a null second value.
        Funcao.registrarRotinaUsuario(auditor.getConexao(), "FORNECEDOR", null, EspecieRotina.REGISTRO, OperacaoRotina.EXCLUSAO,
                "<FORNECEDOR><NOME>DELTA</NOME></FORNECEDOR>", null, "<FORNECEDOR><ID_FORNECEDOR>8809</ID_FORNECEDOR></FORNECEDOR>");
        auditor.getConexao().close();

        DlgConsultaRotinaUsuario dlg = new DlgConsultaRotinaUsuario(null, acesso, "CMP", EXERCICIO);
        ((JCheckBox) campo(dlg, "alvoCheck")).setSelected(true);
        ((JTextField) campo(dlg, "alvoField")).setText("Requisição (RCMS)");
        ((JCheckBox) campo(dlg, "operacaoCheck")).setSelected(true);
        ((JComboBox) campo(dlg, "operacaoCombo")).setSelectedIndex(1);
        // The target text together with operation index 1 is expected to leave only the RCMS
        // alteration.
        clicar(dlg, "F6 - Ok");

        JTable tabela = (JTable) campo(dlg, "table");
        assertEquals(1, tabela.getRowCount());
        assertEquals("AUDITOR DE COMPRAS", String.valueOf(tabela.getValueAt(0, 1)));
        assertEquals("Observação", String.valueOf(tabela.getValueAt(0, 3)));
        // The description comes from the key XML, turning ID_RCMS 88701 into the labelled
        // requisition number.
        assertEquals("Nº da requisição: 88701", String.valueOf(tabela.getValueAt(0, 4)));

        // a exclusão do fornecedor, pelo campo Id.
        ((JCheckBox) campo(dlg, "alvoCheck")).setSelected(false);
        ((JComboBox) campo(dlg, "operacaoCombo")).setSelectedIndex(2);
        ((JCheckBox) campo(dlg, "idCheck")).setSelected(true);
        ((JTextField) campo(dlg, "idField")).setText("8809");
        // With the target filter off, id 8809 and operation index 2 narrow the table to the
        // supplier deletion, whose target label sits in column 2.
        clicar(dlg, "F6 - Ok");
        assertEquals(1, tabela.getRowCount());
        assertEquals("Fornecedor", String.valueOf(tabela.getValueAt(0, 2)));
        dlg.dispose();
    }
}
