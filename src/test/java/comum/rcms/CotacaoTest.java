/*
 * Runs a supplier quotation for one requisition end to end: a supplier is found by typing its
 * name, two suppliers are linked to the requisition, and one value is typed per supplier for its
 * item. Each value is saved through the handler the field calls when it loses focus, invoked
 * directly with a null event. The winner flag stored in the database must follow the lowest value,
 * and the requisition total must equal the winning value.
 */
package comum.rcms;

import static comum.compras.ApoioCompras.*;
import static org.junit.Assert.*;

import comum.Funcao;
import comum.TesteBase;
import componente.Acesso;
import componente.EddyNumericField;
import java.awt.event.FocusEvent;
import java.util.List;
import javax.swing.JTextField;
import org.junit.Test;

public class CotacaoTest extends TesteBase {

    /**
     * Query prefix completed by appending a supplier id; it reads the winner flag of item 884010.
     */
    private static final String ITEM = "select VENCEDOR from RCMS_FORNECE_ITEM where ID_REGRCMS = 884010 and ID_ORGAO = '" + ORGAO + "' and ID_FORNECEDOR = ";

    @Test
    public void fornecedorEscolhidoValoresDigitadosEVencedorJulgado() throws Exception {
        Acesso acesso = base();
        rcms(88401, "MARIA", "2008-06-02", "N", new String[] {"PAPEL A3"});

        // o fornecedor digitado pelo nome, achado pela busca de fornecedores da RCMS
        Fornecedor fornecedor = new Fornecedor(acesso, ORGAO, 88401, EXERCICIO);
        ((JTextField) campo(fornecedor, "campoRazaoSocial")).setText("BETA PAPEL");
        // The focus-lost handler is invoked by reflection with a null FocusEvent, since no real
        // focus change happens in the test.
        chamar(fornecedor, "aoSairRazaoSocial", new Class<?>[] {FocusEvent.class}, (Object) null);
        // Typing "BETA PAPEL" must resolve to supplier 8802 and fill in its CNPJ.
        assertEquals(8802, fornecedor.getId_fornecedor());
        assertEquals("22222222000102", ((JTextField) campo(fornecedor, "campoCpfCnpj")).getText());
        sql("insert into RCMS_FORNECEDOR (ID_RCMS, ID_ORGAO, ID_EXERCICIO, ID_FORNECEDOR) values (88401, '" + ORGAO + "', " + EXERCICIO + ", 8801)",
            "insert into RCMS_FORNECEDOR (ID_RCMS, ID_ORGAO, ID_EXERCICIO, ID_FORNECEDOR) values (88401, '" + ORGAO + "', " + EXERCICIO + ", " + fornecedor.getId_fornecedor() + ")");

        // o item com um valor por fornecedor: o menor vence
        ItemFornecedor item = new ItemFornecedor(acesso, 88401, ORGAO, EXERCICIO);
        item.setChave(884010);
        // The item's private supplier list has one entry per linked supplier, 8801 and the one
        // found above, hence 2.
        List<?> valores = (List<?>) campo(item, "fornecedores");
        assertEquals(2, valores.size());
        digitar((FornecedorValor) valores.get(0), "500,00");
        digitar((FornecedorValor) valores.get(1), "450,00");
        int primeiro = (Integer) campo(valores.get(0), "fornecedorId");
        int segundo = (Integer) campo(valores.get(1), "fornecedorId");
        assertEquals("N", valor(ITEM + primeiro));
        // With 500,00 against 450,00, the second supplier is cheaper and must be the only one
        // flagged 'S'.
        assertEquals("S", valor(ITEM + segundo));

        // o valor do primeiro baixa: a vitória passa para ele
        digitar((FornecedorValor) valores.get(0), "400,00");
        assertEquals("S", valor(ITEM + primeiro));
        assertEquals("N", valor(ITEM + segundo));
        // After the change the winner is 400,00, so the requisition total is 400.
        assertEquals(400, Funcao.getCalculoTotalRcms(acesso, 88401, ORGAO, EXERCICIO), 0.001);
    }

    /**
     * Sets the text of a supplier's value field and saves it through the same focus-lost handler,
     * with a null event.
     */
    private static void digitar(FornecedorValor valor, String total) throws Exception {
        ((EddyNumericField) campo(valor, "campoValor")).setText(total);
        chamar(valor, "salvarAoPerderFocoTotal", new Class<?>[] {FocusEvent.class}, (Object) null);
    }
}
