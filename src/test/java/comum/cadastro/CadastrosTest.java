/*
 * Drives the register screens for meta, fonte, fonte de recurso, orgao publico, portaria and
 * exercicio through their own actions, then checks the rows written to the database. The
 * list-based cases insert, edit and delete, and the others check that a repeated key is refused.
 * Screens are built with a no-op callback, and forms are found inside the list once they are
 * opened. Each delete is confirmed by queuing the answer Sim before the action that asks for it.
 */
package comum.cadastro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import componente.EddyImagem;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;
import org.junit.Test;

public class CadastrosTest extends Orcamento {

    @Test
    public void metaIncluiAlteraEExclui() throws Exception {
        Acesso a = base();
        Meta lista = new Meta(a, () -> { }, ANO);
        corpo(lista);
        chamar(lista, "openInsertForm");
        MetaCad cad = achar(lista, MetaCad.class);
        digitar(cad, "nameField", "REDUZIR GASTOS");
        // The cast passes null as one argument rather than as the whole argument array.
        chamar(cad, "onSaveAndClose", (Object) null);
        // The new id is read back by exercicio and name, then used to pick the row in the list for
        // the edit and the delete.
        Object id = valor("SELECT ID_META FROM CONTABIL_META WHERE ID_EXERCICIO = " + ANO + " AND NOME = 'REDUZIR GASTOS'");

        selecionarLinha(lista, "table", "rows", id.toString());
        chamar(lista, "openEditForm");
        cad = achar(lista, MetaCad.class);
        digitar(cad, "nameField", "REDUZIR CUSTOS");
        chamar(cad, "onSaveAndClose", (Object) null);
        assertEquals("REDUZIR CUSTOS", valor("SELECT NOME FROM CONTABIL_META WHERE ID_EXERCICIO = " + ANO + " AND ID_META = " + id));

        selecionarLinha(lista, "table", "rows", id.toString());
        // responder must queue Sim before deleteSelected, because the confirmation dialog opens
        // during that call and the closing thread applies the queued answer before disposing it.
        responder("Sim");
        chamar(lista, "deleteSelected");
        assertEquals(0, contar("CONTABIL_META WHERE ID_EXERCICIO = " + ANO + " AND ID_META = " + id));
    }

    @Test
    public void fonteIncluiAlteraEExclui() throws Exception {
        Acesso a = base();
        Fonte lista = new Fonte(() -> { }, a);
        corpo(lista);
        chamar(lista, "addNew");
        FonteCad cad = achar(lista, FonteCad.class);
        digitar(cad, "campoId", "08");
        digitar(cad, "campoNome", "CONVENIOS ESTADUAIS");
        chamar(cad, "acaoSalvarFechar", (Object) null);
        // Code 08 entered on this screen is expected at NIVEL 0 in CONTABIL_RECURSO.
        assertEquals(0, valor("SELECT NIVEL FROM CONTABIL_RECURSO WHERE ID_RECURSO = '08'"));

        selecionarLinha(lista, "table", "rows", "08");
        chamar(lista, "editSelected");
        cad = achar(lista, FonteCad.class);
        digitar(cad, "campoNome", "CONVENIOS DO ESTADO");
        chamar(cad, "acaoSalvarFechar", (Object) null);
        assertEquals("CONVENIOS DO ESTADO", valor("SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = '08'"));

        selecionarLinha(lista, "table", "rows", "08");
        responder("Sim");
        chamar(lista, "deleteSelected");
        assertEquals(0, contar("CONTABIL_RECURSO WHERE ID_RECURSO = '08'"));
    }

    @Test
    public void fonteDeRecursoIncluiAlteraEExclui() throws Exception {
        Acesso a = base();
        // The 801 given to the screen is expected back in COMP_CADASTRO of the inserted row.
        FonteRecurso lista = new FonteRecurso(a, () -> { }, "Fonte de Recurso", 0, null, 801);
        corpo(lista);
        chamar(lista, "inserir");
        FonteRecursoCad cad = achar(lista, FonteRecursoCad.class);
        digitar(cad, "txtCodigo", "05");
        digitar(cad, "txtNome", "OPERACOES DE CREDITO");
        chamar(cad, "saveAndClose", (Object) null);
        assertEquals(801, valor("SELECT COMP_CADASTRO FROM CONTABIL_RECURSO WHERE ID_RECURSO = '05' AND NIVEL = 0"));

        // codigo repetido recusado
        chamar(lista, "inserir");
        // The same code 05 is entered again; saving must show the duplicate message, and fechar
        // then closes the form that stays open.
        cad = achar(lista, FonteRecursoCad.class);
        digitar(cad, "txtCodigo", "05");
        digitar(cad, "txtNome", "OUTRA");
        chamar(cad, "saveAndClose", (Object) null);
        assertEquals("O c\u00f3digo j\u00e1 est\u00e1 cadastrado!", mensagem());
        chamar(cad, "fechar");

        selecionarLinha(lista, "05");
        chamar(lista, "alterar");
        cad = achar(lista, FonteRecursoCad.class);
        // Opening the edit form must load the stored name before it is changed.
        assertEquals("OPERACOES DE CREDITO", ((JTextComponent) campo(cad, "txtNome")).getText());
        digitar(cad, "txtNome", "OPERACOES DE CREDITO INTERNAS");
        chamar(cad, "saveAndClose", (Object) null);
        assertEquals("OPERACOES DE CREDITO INTERNAS", valor("SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = '05'"));

        selecionarLinha(lista, "05");
        responder("Sim");
        chamar(lista, "excluir");
        assertEquals(0, contar("CONTABIL_RECURSO WHERE ID_RECURSO = '05'"));
    }

    @Test
    public void orgaoPublicoComBrasao() throws Exception {
        Acesso a = base();
        OrgaoPublico lista = new OrgaoPublico(() -> { }, a);
        corpo(lista);
        chamar(lista, "inserir");
        OrgaoPublicoCad cad = achar(lista, OrgaoPublicoCad.class);
        // The code is typed with dots and stored as 070801, the key used for the later lookups.
        digitar(cad, "campoCodigo", "07.08.01");
        digitar(cad, "campoNome", "CAMARA TESTE ORC");
        digitar(cad, "campoCodTribunal", "9");
        digitar(cad, "campoCodSiafi", "99");
        digitar(cad, "campoCidade", "CIDADE");
        digitar(cad, "campoUf", "SP");
        selecionar((JComboBox<?>) campo(cad, "comboTipo"), "C");
        // The bytes decoded from the Base64 literal are set as the brasao and must come back
        // unchanged from BRASAO.
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        ((EddyImagem) campo(cad, "imagemBrasao")).setImageBytes(png);
        chamar(cad, "salvarEFechar", (Object) null);
        assertArrayEquals(png, (byte[]) valor("SELECT BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = '070801' AND TIPO_ORGAO = 'C'"));

        selecionarLinha(lista, "070801");
        chamar(lista, "alterar");
        cad = achar(lista, OrgaoPublicoCad.class);
        // Reopening the record for edit must reload the image; only its length is compared here.
        assertEquals(png.length, ((EddyImagem) campo(cad, "imagemBrasao")).getImageBytes().length);
        digitar(cad, "campoNome", "CAMARA MUNICIPAL ORC");
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals("CAMARA MUNICIPAL ORC", valor("SELECT NOME FROM CONTABIL_ORGAO WHERE ID_ORGAO = '070801'"));

        selecionarLinha(lista, "070801");
        responder("Sim");
        chamar(lista, "excluir");
        assertEquals(0, contar("CONTABIL_ORGAO WHERE ID_ORGAO = '070801'"));
    }

    @Test
    public void portariaComNumeroRepetidoRecusado() throws Exception {
        Acesso a = base();
        // PortariaCad is used without a list, and salvarRegistro gets false as its only argument.
        PortariaCad cad = new PortariaCad(a, null);
        digitar(cad, "campoNumero", "99001");
        digitar(cad, "campoData", "02/01/2037");
        digitar(cad, "campoNome", "PORTARIA ORC");
        chamar(cad, "salvarRegistro", false);
        assertEquals("PORTARIA ORC", valor("SELECT NOME FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = '99001'"));

        cad = new PortariaCad(a, null);
        digitar(cad, "campoNumero", "99001");
        digitar(cad, "campoData", "03/01/2037");
        digitar(cad, "campoNome", "OUTRA");
        // A second save with the same number 99001 must be refused with a message and leave a
        // single row.
        chamar(cad, "salvarRegistro", false);
        assertTrue(mensagem().contains("já está cadastrada"));
        assertEquals(1, contar("CONTABIL_PORTARIA WHERE ID_PORTARIA = '99001'"));
    }

    @Test
    public void exercicioComTodosOsCampos() throws Exception {
        Acesso a = base();
        ExercicioCad cad = new ExercicioCad(a, null);
        // Every named text component in painelCampos gets a value chosen by its name: names
        // starting with DT_ get a date, ID_EXERCICIO gets the year 2038, and any other gets X1.
        for (java.awt.Component c : ((JPanel) campo(cad, "painelCampos")).getComponents()) {
            if (c instanceof JTextComponent && c.getName() != null) {
                ((JTextComponent) c).setText(c.getName().startsWith("DT_") ? "05/01/2038" : c.getName().equals("ID_EXERCICIO") ? "2038" : "X1");
            }
        }
        selecionar((JComboBox<?>) campo(cad, "comboPortaria"), "92037");
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals("92037", valor("SELECT ID_PORTARIA FROM EXERCICIO WHERE ID_EXERCICIO = 2038"));

        // Passing the key array with 2038 opens the stored exercicio for edit, and only the
        // tesoureiro is changed.
        cad = new ExercicioCad(a, new String[]{"2038"});
        digitar(cad, "campoTesoureiro", "MARIA");
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals("MARIA", valor("SELECT TESOUREIRO FROM EXERCICIO WHERE ID_EXERCICIO = 2038"));

        // o exercicio ja cadastrado e recusado
        cad = new ExercicioCad(a, null);
        // ANO is already registered, so unico must return false.
        digitar(cad, "campoExercicio", String.valueOf(ANO));
        assertTrue(!(Boolean) chamar(cad, "unico"));
    }
}
