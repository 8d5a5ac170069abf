/*
 * Deletes a requisition through the reason dialog and checks the stored flags and the status
 * helpers in Funcao. A second test pins how the status is derived: the AUTORIZADO field gives
 * "authorized", the deletion flag gives "deleted", and a purchase order linked to the requisition
 * decides the status depending on whether that order is deleted.
 */
package comum.rcms;

import static comum.compras.ApoioCompras.*;
import static org.junit.Assert.*;

import comum.Funcao;
import comum.Funcao.StatusRCMS;
import comum.TesteBase;
import componente.Acesso;
import javax.swing.JTextArea;
import org.junit.Test;

public class DlgMotivoExclusaoTest extends TesteBase {

    @Test
    public void excluiARcmsComOMotivo() throws Exception {
        Acesso acesso = base();
        rcms(88501, "MARIA", "2008-07-01", "N", new String[] {"BORRACHA"});
        // A freshly created requisition that is not deleted starts as not authorized.
        assertEquals(StatusRCMS.NAO_AUTORIZADA, Funcao.getStatusRCMS(acesso, ORGAO, EXERCICIO, 88501));
        // A one-element array so the anonymous callback can record the result it receives.
        final boolean[] removida = {false};

        DlgMotivoExclusao dlg = new DlgMotivoExclusao(acesso, "88501", ORGAO, EXERCICIO, "JUSTIFICATIVA_ADM",
                new DlgMotivoExclusao.Callback() {
                    public void aposRemover(boolean concluido) {
                        removida[0] = concluido;
                    }
                });
        ((JTextArea) campo(dlg, "areaJustificativa")).setText("COMPRA CANCELADA PELA SECRETARIA");
        clicar(dlg, "F6 - Ok");

        // The callback must report that the removal finished.
        assertTrue(removida[0]);
        assertEquals("S", valor("select EXCLUIDA from RCMS where ID_RCMS = 88501 and ID_ORGAO = '" + ORGAO + "'"));
        // The text is stored in the column whose name was passed to the dialog, here
        // JUSTIFICATIVA_ADM.
        assertEquals("COMPRA CANCELADA PELA SECRETARIA", valor("select JUSTIFICATIVA_ADM from RCMS where ID_RCMS = 88501 and ID_ORGAO = '" + ORGAO + "'"));
        assertEquals(StatusRCMS.EXCLUIDA, Funcao.getStatusRCMS(acesso, ORGAO, EXERCICIO, 88501));
        assertTrue(Funcao.rcmsExcluida(acesso.getConexao(), 88501, ORGAO, EXERCICIO));
    }

    @Test
    public void statusAutorizadaPeloCampoOuPorUmaCompraNaoExcluida() throws Exception {
        Acesso acesso = base();
        rcms(88511, "MARIA", "2008-07-02", "N", new String[] {"LAPIS"});
        rcms(88512, "MARIA", "2008-07-02", "S", new String[] {"LAPIS"});
        sql("update RCMS set AUTORIZADO = 'S' where ID_RCMS = 88511 and ID_ORGAO = '" + ORGAO + "'");
        assertEquals(StatusRCMS.AUTORIZADA, Funcao.getStatusRCMS(acesso, ORGAO, EXERCICIO, 88511));
        assertEquals(StatusRCMS.EXCLUIDA, Funcao.getStatusRCMS(acesso, ORGAO, EXERCICIO, 88512));

        // uma OF excluída não autoriza; uma OF ativa autoriza mesmo a RCMS marcada como excluída
        compra(88511, 8801, 88512, "2008-07-03", "MARIA", "LAPIS", 1, 1);
        sql("update COMPRA set EXCLUIDA = 'S' where ID_COMPRA = 88511 and ID_ORGAO = '" + ORGAO + "'");
        assertEquals(StatusRCMS.EXCLUIDA, Funcao.getStatusRCMS(acesso, ORGAO, EXERCICIO, 88512));
        sql("update COMPRA set EXCLUIDA = 'N' where ID_COMPRA = 88511 and ID_ORGAO = '" + ORGAO + "'");
        // Once the order is no longer deleted, 88512 counts as authorized even though it is itself
        // deleted.
        assertEquals(StatusRCMS.AUTORIZADA, Funcao.getStatusRCMS(acesso, ORGAO, EXERCICIO, 88512));
    }
}
