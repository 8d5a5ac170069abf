/*
 * Runs the administrative and executing unit screens, adding, editing and deleting a unit through
 * each list and its form, then checking CONTABIL_UNIDADE with SQL. Codes are typed with dots and
 * stored without them. Duplicate codes are checked by calling the form's unico method. Unit 020000
 * already has executing units under it in the data base() loads.
 */
package comum.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import javax.swing.JTextField;
import org.junit.Test;

public class UnidadesTest extends Orcamento {

    @Test
    public void unidadeAdministrativaIncluiAlteraEExclui() throws Exception {
        Acesso a = base();
        UnidadeAdministrativa lista = new UnidadeAdministrativa(() -> { }, ORGAO, a, String.valueOf(ANO));
        corpo(lista);
        chamar(lista, "openInclude");
        UnidadeAdministrativaCad cad = achar(lista, UnidadeAdministrativaCad.class);
        ((JTextField) campo(cad, "campoCodigo")).setText("03.00.00");
        ((JTextField) campo(cad, "campoTribunal")).setText("3");
        ((JTextField) campo(cad, "campoNome")).setText("SECRETARIA DE OBRAS");
        chamar(cad, "salvarRegistro", false);
        String filtro = "CONTABIL_UNIDADE WHERE ID_UNIDADE = '030000' AND ID_EXERCICIO = " + ANO + " AND ID_ORGAO = '" + ORGAO + "'";
        assertEquals("U", valor("SELECT TIPO_UNIDADE FROM " + filtro));
        chamar(lista, "openInclude");
        cad = achar(lista, UnidadeAdministrativaCad.class);
        ((JTextField) campo(cad, "campoCodigo")).setText("03.00.00");
        // unico is called on its own, without saving, and returns false because 030000 already
        // exists.
        assertFalse((Boolean) chamar(cad, "unico"));
        chamar(cad, "fechar");

        selecionarLinha(lista, "table", "rows", "030000");
        chamar(lista, "openEdit");
        cad = achar(lista, UnidadeAdministrativaCad.class);
        assertEquals("SECRETARIA DE OBRAS", ((JTextField) campo(cad, "campoNome")).getText());
        ((JTextField) campo(cad, "campoNome")).setText("SECRETARIA DE OBRAS PUBLICAS");
        chamar(cad, "salvarRegistro", false);
        assertEquals("SECRETARIA DE OBRAS PUBLICAS", valor("SELECT NOME FROM " + filtro));

        // a unidade com unidades executoras nao sai
        selecionarLinha(lista, "table", "rows", "020000");
        chamar(lista, "deleteSelected");
        assertTrue(mensagem().contains("unidades executoras"));
        assertEquals(1, contar("CONTABIL_UNIDADE WHERE ID_UNIDADE = '020000' AND ID_ORGAO = '" + ORGAO + "'"));

        selecionarLinha(lista, "table", "rows", "030000");
        responder("Sim");
        chamar(lista, "deleteSelected");
        assertEquals(0, contar(filtro));
    }

    @Test
    public void unidadeExecutoraIncluiAlteraEExclui() throws Exception {
        Acesso a = base();
        UnidadeExecutora lista = new UnidadeExecutora(() -> { }, ORGAO, a, ANO);
        corpo(lista);
        chamar(lista, "incluirRegistro");
        UnidadeExecutoraCad cad = achar(lista, UnidadeExecutoraCad.class);
        ((JTextField) campo(cad, "campoCodigo")).setText("02.02.00");
        // onKeyReleased finds the parent from the code: "02.02.00" belongs to 02.00.00, shown as
        // "02.00.00 - GABINETE".
        chamar(cad, "onKeyReleased", (Object) null);
        assertEquals("02.00.00 - GABINETE", ((JTextField) campo(cad, "campoUnidadeAdm")).getText());
        ((JTextField) campo(cad, "campoTribunal")).setText("5");
        ((JTextField) campo(cad, "campoNome")).setText("DIVISAO DE COMPRAS");
        chamar(cad, "onSalvarFechar", (Object) null);
        String filtro = "CONTABIL_UNIDADE WHERE ID_UNIDADE = '020200' AND ID_EXERCICIO = " + ANO + " AND ID_ORGAO = '" + ORGAO + "'";
        // The executing unit is saved with type "E" and ID_PARENTE '020000', the parent found from
        // its code.
        assertEquals("020000", valor("SELECT ID_PARENTE FROM " + filtro + " AND TIPO_UNIDADE = 'E'"));

        selecionarLinha(lista, "tabela", "linhas", "020200");
        chamar(lista, "alterarRegistro");
        cad = achar(lista, UnidadeExecutoraCad.class);
        ((JTextField) campo(cad, "campoNome")).setText("DIVISAO DE SUPRIMENTOS");
        chamar(cad, "onSalvarFechar", (Object) null);
        assertEquals("DIVISAO DE SUPRIMENTOS", valor("SELECT NOME FROM " + filtro));

        // codigo repetido recusado
        chamar(lista, "incluirRegistro");
        cad = achar(lista, UnidadeExecutoraCad.class);
        ((JTextField) campo(cad, "campoCodigo")).setText("02.02.00");
        assertFalse((Boolean) chamar(cad, "unico"));
        chamar(cad, "onCancelar", (Object) null);

        // Cancelar no formulario de selecao nao devolve o codigo digitado
        String[] devolvido = {null};
        // Constructed with a callback and a typed code, as when the form is used to pick a unit.
        // Cancelling must leave devolvido[0] null.
        cad = new UnidadeExecutoraCad(a, ANO, ORGAO, new UnidadeExecutoraCad.Callback() {
            public void acao(String s) {
                devolvido[0] = s;
            }
        }, "02.03.00");
        chamar(cad, "onCancelar", (Object) null);
        assertEquals(null, devolvido[0]);

        selecionarLinha(lista, "tabela", "linhas", "020200");
        responder("Sim");
        chamar(lista, "excluirRegistro");
        assertEquals(0, contar(filtro));
    }
}
