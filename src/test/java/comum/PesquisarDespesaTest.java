/*
 * Looks up a despesa ficha by code on PesquisarDespesa and checks the shown classification,
 * unidade and table value, then that an unknown code brings a message and clears the fields.
 */
package comum;

import static org.junit.Assert.assertEquals;

import comum.cadastro.Orcamento;
import javax.swing.JTable;
import org.junit.Test;

public class PesquisarDespesaTest extends Orcamento {

    @Test
    public void mostraAClassificacaoEOsValoresDaFicha() throws Exception {
        PesquisarDespesa tela = new PesquisarDespesa(base(), () -> { }, ANO, ORGAO);
        digitar(tela, "codigoFichaField", "1");
        chamar(tela, "pesquisarFicha");
        assertEquals("33903001 - MATERIAL DE CONSUMO", ((javax.swing.JTextField) campo(tela, "despesaField")).getText());
        assertEquals("020100 - SECRETARIA", ((javax.swing.JTextField) campo(tela, "unidadeField")).getText());
        assertEquals("12.000,00", ((JTable) campo(tela, "tableDespesa")).getValueAt(0, 0));

        // Ficha 999 is expected not to exist, so the lookup must report it and leave despesaField
        // empty.
        digitar(tela, "codigoFichaField", "999");
        chamar(tela, "pesquisarFicha");
        assertEquals("Ficha não existe!", mensagem());
        assertEquals("", ((javax.swing.JTextField) campo(tela, "despesaField")).getText());
    }
}
