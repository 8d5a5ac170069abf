/*
 * Runs the program, project and subelement screens against the test database. Each test opens a
 * list, calls its add, edit and delete actions by name, fills the form it finds with achar, and
 * checks the row with SQL. Prompts are answered with responder before the call, and refusals are
 * checked through the latest text from mensagem. The project tests also cover saving with the PPA
 * and importing from it.
 */
package comum.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.Acesso;
import javax.swing.JComboBox;
import org.junit.Test;

/** Programas, projetos (com a importacao do PPA) e subelementos. */
public class PlanejamentoTest extends Orcamento {

    @Test
    public void programaIncluiAlteraExcluiEObjetivo() throws Exception {
        Acesso a = base();
        Programa lista = new Programa(a, () -> { }, ORGAO, "PREFEITURA", false, ANO);
        corpo(lista);
        chamar(lista, "inserir");
        ProgramaCad cad = achar(lista, ProgramaCad.class);
        digitar(cad, "campoCodigo", "0077");
        digitar(cad, "campoDescricao", "SANEAMENTO");
        // The function combo is matched on the number 70002, not on a string. The filter below
        // includes ID_REGFUNCAO, so the program is identified by code, exercise and function
        // together.
        selecionar((JComboBox<?>) campo(cad, "comboFuncao"), 70002);
        chamar(cad, "salvarRegistro", false);
        String filtro = "CONTABIL_PROGRAMA WHERE ID_PROGRAMA = '0077' AND ID_EXERCICIO = " + ANO + " AND ID_REGFUNCAO = 70002";
        assertEquals("SANEAMENTO", valor("SELECT NOME FROM " + filtro));

        // o mesmo programa na mesma funcao e recusado
        chamar(lista, "inserir");
        cad = achar(lista, ProgramaCad.class);
        digitar(cad, "campoCodigo", "0077");
        digitar(cad, "campoDescricao", "OUTRO");
        selecionar((JComboBox<?>) campo(cad, "comboFuncao"), 70002);
        chamar(cad, "salvarRegistro", false);
        // A second 0077 under the same function is refused. The form is then closed so that the
        // next achar finds the edit form instead.
        assertTrue(mensagem().contains("já está cadastrado"));
        chamar(cad, "fechar");

        selecionarLinha(lista, "0077");
        chamar(lista, "alterar");
        cad = achar(lista, ProgramaCad.class);
        digitar(cad, "campoDescricao", "SANEAMENTO BASICO");
        chamar(cad, "salvarRegistro", false);
        assertEquals("SANEAMENTO BASICO", valor("SELECT NOME FROM " + filtro));

        ProgramaMnu menu = achar(lista, ProgramaMnu.class);
        responder("Sim");
        chamar(menu, "atualizarObjetivo");
        // The objective is built from the program name: "SANEAMENTO BASICO" becomes "PROMOVER
        // SANEAMENTO BASICO".
        assertEquals("PROMOVER SANEAMENTO BASICO", valor("SELECT OBJETIVO FROM " + filtro));

        selecionarLinha(lista, "0077");
        responder("Sim");
        chamar(lista, "excluir");
        assertEquals(0, contar(filtro));
    }

    @Test
    public void projetoIncluiAlteraExclui() throws Exception {
        Acesso a = base();
        Projeto lista = new Projeto(() -> { }, a, ANO, ORGAO, 801);
        corpo(lista);
        chamar(lista, "openAddForm");
        ProjetoCad cad = achar(lista, ProjetoCad.class);
        // The code is typed with a dot and stored without it, so "1.0077" becomes ID_PROJETO
        // '10077'.
        digitar(cad, "campoCodigo", "1.0077");
        digitar(cad, "campoNome", "CONSTRUCAO DE ESCOLA");
        chamar(cad, "onSalvarFechar", (Object) null);
        String filtro = "CONTABIL_PROJETO WHERE ID_PROJETO = '10077' AND ID_EXERCICIO = " + ANO + " AND ID_ORGAO = '" + ORGAO + "'";
        // COMP_CADASTRO gets the 801 passed to the Projeto constructor.
        assertEquals(801, valor("SELECT COMP_CADASTRO FROM " + filtro));

        selecionarLinha(lista, "table", "linhas", "10077");
        chamar(lista, "openEditForm");
        cad = achar(lista, ProjetoCad.class);
        digitar(cad, "campoNome", "CONSTRUCAO DE CRECHE");
        chamar(cad, "onSalvarFechar", (Object) null);
        assertEquals("CONSTRUCAO DE CRECHE", valor("SELECT NOME FROM " + filtro));

        selecionarLinha(lista, "table", "linhas", "10077");
        responder("Sim");
        chamar(lista, "deleteSelected");
        assertEquals(0, contar(filtro));
    }

    @Test
    public void projetoSalvarENovoEOPpa() throws Exception {
        Acesso a = base();
        sql("INSERT INTO PPA (ID_PPA, ANO1, ANO2, ANO3, ANO4) VALUES (936, 2041, 2042, 2043, 2044)",
                "INSERT INTO PPA_PROJETO (ID_PPA, ID_ORGAO, ID_PROJETO, NOME) VALUES (936, '" + ORGAO + "', '10078', 'PRACA')");
        Projeto lista = new Projeto(() -> { }, a, 2041, ORGAO, 801);
        corpo(lista);
        chamar(lista, "openAddForm");
        ProjetoCad cad = achar(lista, ProjetoCad.class);
        // o projeto que ja esta no PPA nao pede atualizar o PPA; o seguinte, fora dele, pede
        int avisos = mensagens.size();
        for (String codigo : new String[] {"1.0078", "1.0079"}) {
            digitar(cad, "campoCodigo", codigo);
            digitar(cad, "campoNome", "PRACA " + codigo);
            chamar(cad, "onSalvarNovo", (Object) null);
        }
        assertEquals(avisos + 1, mensagens.size());
        assertTrue(mensagem().contains("atualizar o PPA"));
        String filtro = "CONTABIL_PROJETO WHERE ID_EXERCICIO = 2041 AND ID_ORGAO = '" + ORGAO + "' AND ID_PROJETO = '10078'";
        // Both codes were saved through Salvar & Novo, so exercise 2041 has two projects.
        assertEquals(2, contar("CONTABIL_PROJETO WHERE ID_EXERCICIO = 2041"));
        chamar(cad, "onCancelar", (Object) null);

        // recusado no Salvar & Novo, o formulario de alteracao segue alterando o mesmo projeto
        selecionarLinha(lista, "table", "linhas", "10078");
        chamar(lista, "openEditForm");
        cad = achar(lista, ProjetoCad.class);
        // An empty name is refused on Salvar & Novo. The same form then saves the new name with
        // Salvar & Fechar, and the change goes to 10078.
        digitar(cad, "campoNome", "");
        chamar(cad, "onSalvarNovo", (Object) null);
        assertTrue(mensagem().contains("nome para o projeto"));
        digitar(cad, "campoNome", "PRACA CENTRAL");
        chamar(cad, "onSalvarFechar", (Object) null);
        assertEquals("PRACA CENTRAL", valor("SELECT NOME FROM " + filtro));

        // Cancelar no formulario de selecao nao devolve o codigo digitado
        String[] devolvido = {null};
        cad = new ProjetoCad(a, 2041, ORGAO, new ProjetoCad.Callback() {
            public void acao(String s) {
                devolvido[0] = s;
            }
        }, "1.0080", 801);
        chamar(cad, "onCancelar", (Object) null);
        assertEquals(null, devolvido[0]);
    }

    @Test
    public void projetoImportaDoPpaComAsUnidades() throws Exception {
        Acesso a = base();
        sql("INSERT INTO PPA (ID_PPA, ANO1, ANO2, ANO3, ANO4) VALUES (937, 2034, 2035, 2036, 2037)",
                "INSERT INTO PPA_UNIDADE (ID_PPA, ID_ORGAO, ID_UNIDADE, NOME, TIPO_UNIDADE, ATO) VALUES (937, '" + ORGAO + "', '050000', 'SAUDE', 'U', '1')",
                "INSERT INTO PPA_PROJETO (ID_PPA, ID_ORGAO, ID_PROJETO, NOME) VALUES (937, '" + ORGAO + "', '2050', 'ATENCAO BASICA')");
        Projeto lista = new Projeto(() -> { }, a, ANO, ORGAO, 801);
        // Importing PPA 937 into ANO brings in the project and also creates unit 050000 from
        // PPA_UNIDADE.
        selecionar((JComboBox<?>) campo(lista, "ppaCombo"), "937");
        responder("Sim");
        chamar(lista, "importarProjetoPpa");
        assertEquals("ATENCAO BASICA", valor("SELECT NOME FROM CONTABIL_PROJETO WHERE ID_PROJETO = '2050' AND ID_EXERCICIO = " + ANO + " AND ID_ORGAO = '" + ORGAO + "'"));
        assertEquals("SAUDE", valor("SELECT NOME FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = '050000' AND ID_EXERCICIO = " + ANO + " AND ID_ORGAO = '" + ORGAO + "'"));
    }

    @Test
    public void subelementoIncluiAlteraExclui() throws Exception {
        Acesso a = base();
        Subelemento lista = new Subelemento(() -> { }, a, "92037");
        corpo(lista);
        chamar(lista, "incluirItem");
        SubelementoCad cad = achar(lista, SubelementoCad.class);
        selecionar((JComboBox<?>) campo(cad, "comboElemento"), "70004");
        // The account is typed with dots and stored as '33903007' at level 5, under element 70004.
        digitar(cad, "fieldConta", "3.3.90.30.07");
        digitar(cad, "textCodigo", "PECAS");
        chamar(cad, "salvarEFechar", (Object) null);
        String filtro = "CONTABIL_DESPESA WHERE ID_DESPESA = '33903007' AND NIVEL = 5 AND ID_PARENTE = 70004";
        // ID_REGDESPESA is produced on insert, so it is read back and used to select the row for
        // editing and deleting.
        Object id = valor("SELECT ID_REGDESPESA FROM " + filtro);

        selecionarLinha(lista, "tabelaDados", "linhas", id.toString());
        chamar(lista, "alterarItem");
        cad = achar(lista, SubelementoCad.class);
        digitar(cad, "textCodigo", "PECAS E ACESSORIOS");
        chamar(cad, "salvarEFechar", (Object) null);
        assertEquals("PECAS E ACESSORIOS", valor("SELECT NOME FROM " + filtro));

        selecionarLinha(lista, "tabelaDados", "linhas", id.toString());
        responder("Sim");
        chamar(lista, "excluirItem");
        assertEquals(0, contar(filtro));
    }
}
