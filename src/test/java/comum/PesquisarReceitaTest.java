/*
 * Builds a six-level receita classification and a receita ficha with orcado and arrecadado values,
 * then looks the ficha up on PesquisarReceita and checks both ends of the classification and both
 * values.
 */
package comum;

import static org.junit.Assert.assertEquals;

import comum.cadastro.Orcamento;
import componente.Util;
import javax.swing.JTextField;
import org.junit.Test;

public class PesquisarReceitaTest extends Orcamento {

    @Test
    public void mostraAClassificacaoOrcadoEArrecadado() throws Exception {
        // base() runs before the inserts; its return is unused because the screen takes the shared
        // acesso().
        base();
        String[] codigos = {"1000000000", "1100000000", "1110000000", "1112000000", "1112020000", "1112020500"};
        // Ids run from 70111 to 70116 and each level's parent is the previous id (70109 + nivel),
        // so level 1 has no parent and ficha 9 points at the level 6 leaf.
        for (int nivel = 1; nivel <= 6; nivel++) {
            sql("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL) VALUES (" + (70110 + nivel) + ", '"
                    + codigos[nivel - 1] + "', " + (nivel == 1 ? "NULL" : String.valueOf(70109 + nivel)) + ", 'RECEITA N" + nivel + "', " + nivel + ")");
        }
        sql("INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, TIPO_FICHA, VL_ORCADA) VALUES (" + ANO + ", '" + ORGAO + "', 9, 70116, 'O', 3000)",
                "INSERT INTO CONTABIL_LANCTO_RECEITA (ID_LANCTO, TIPO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, VALOR) VALUES (770901, 'REO', '" + ORGAO + "', " + ANO + ", 9, 1200)");
        PesquisarReceita tela = new PesquisarReceita(acesso(), () -> { }, ANO, ORGAO);
        digitar(tela, "txtCodigoFicha", "9");
        chamar(tela, "consultarFicha");
        assertEquals("1000000000 RECEITA N1", ((JTextField) campo(tela, "txtCategoria")).getText());
        assertEquals("1112020500 RECEITA N6", ((JTextField) campo(tela, "txtDesdobramento")).getText());
        assertEquals(1200, Util.parseBrStrToDouble(((JTextField) campo(tela, "valorArrecadado")).getText()), 0.001);
        // Orcado 3000 minus the 1200 launched as REO leaves 1800 still to collect.
        assertEquals(1800, Util.parseBrStrToDouble(((JTextField) campo(tela, "valorAArrecadar")).getText()), 0.001);
    }
}
