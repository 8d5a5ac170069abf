/*
 * Drives the estoque registration screens the way a user would. Fields are filled through
 * Tela.campo, and saves and removals go through buttons or grid links on the event thread. The
 * outcome is checked straight in the database with valor and contar. The @BeforeClass method seeds
 * organ 979797, AUDESP group 97, groups 71 and 973, material 0710001 in group 71, sub-element
 * 97001 and almoxarifado 71, with only group 973 linked to that almoxarifado. Refusals are checked
 * through the JOptionPane messages collected in mensagens, and removals get their confirmation
 * answer from responder before the click.
 */
package comum.estoque;

import static comum.estoque.Tela.*;
import static org.junit.Assert.*;

import comum.TesteBase;
import comum.cadastro.DestinoCad;
import comum.cadastro.EstoqueCad;
import comum.cadastro.GrupoCad;
import comum.cadastro.MaterialAssociacao;
import comum.cadastro.MaterialCad;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.BeforeClass;
import org.junit.Test;

/** Os cadastros de estoque pelas telas: almoxarifado, grupo, material, associacao e destino. */
public class CadastrosEstoqueTest extends TesteBase {

    @BeforeClass
    public static void dados() throws Exception {
        acesso();
        // Only group 973 is linked to almoxarifado 71. materialAssociadoAoAlmoxarifado relies on
        // group 71 missing there, and the balance of the new material 9730001 lands in 71.
        sql("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('979797', 'ORGAO TESTE ESTOQUE')",
            "INSERT INTO ESTOQUE_GRUPO_AUDESP (ID_GRUPOAUDESP, ID_AUDESP, NOME) VALUES (97, '97', 'AUDESP TESTE')",
            "INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, ID_REAL, NOME, ID_GRUPOAUDESP) VALUES (71, 71, 'GRUPO TESTE 71', 97)",
            "INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, ID_REAL, NOME, ID_GRUPOAUDESP) VALUES (973, 973, 'GRUPO TESTE 973', 97)",
            "INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, ID_GRUPO, NOME, UNIDADE, INATIVO) VALUES ('0710001', 71, 'PAPEL TESTE 71', 'RES', 'N')",
            "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL) VALUES (97001, '339030971', 'MATERIAL DE CONSUMO TESTE', 5)",
            "INSERT INTO ESTOQUE (ID_ESTOQUE, NOME, ID_ORGAO) VALUES (71, 'ALMOX TESTE 71', '979797')",
            "INSERT INTO ESTOQUE_GRUPO_ALMOXARIFADO (ID_ESTOQUE, ID_GRUPO) VALUES (71, 973)");
    }

    @Test
    public void almoxarifadoComGruposESaldos() throws Exception {
        // A null key opens the form for a new record. The id it generates is read back by name and
        // organ below.
        EstoqueCad cad = new EstoqueCad(acesso(), null, null);
        ((JTextField) campo(cad, "descriptionField")).setText("ALMOX TESTE 971");
        // selecionar matches the combo item by its key, here the organ code.
        selecionar(campo(cad, "orgaoCombo"), "979797");
        naTela(((JButton) campo(cad, "buttonSaveClose"))::doClick);
        Object id = valor("SELECT ID_ESTOQUE FROM ESTOQUE WHERE NOME = 'ALMOX TESTE 971' AND ID_ORGAO = '979797'");
        assertNotNull(id);

        // o grupo digitado na grade entra no almoxarifado e cria o saldo dos seus materiais
        cad = new EstoqueCad(acesso(), new String[]{id.toString()}, null);
        // Reopened with the new id as key, the form shows the grid of groups linked to the
        // almoxarifado.
        JTable grade = campo(cad, "table");
        // Starts editing cell (0, 0), so the code typed into codeEditor becomes the group of the
        // new row.
        grade.editCellAt(0, 0);
        ((JTextField) campo(cad, "codeEditor")).setText("71");
        // Saving links group 71 and also creates a balance row for each of its materials, here
        // only 0710001.
        clicar(campo(cad, "lblSalvar"));
        String grupo = "ESTOQUE_GRUPO_ALMOXARIFADO WHERE ID_GRUPO = 71 AND ID_ESTOQUE = " + id;
        String saldo = "ESTOQUE_SALDO WHERE ID_MATERIAL = '0710001' AND ID_ESTOQUE = " + id;
        assertEquals(1, contar(grupo));
        assertEquals(1, contar(saldo));

        // remover o grupo leva os saldos dos seus materiais
        grade.setRowSelectionInterval(0, 0);
        // The answer is set before the click, because the removal asks for confirmation while the
        // click runs.
        responder("Sim");
        // Removal deletes the link and the balance rows of the group's materials together.
        clicar(campo(cad, "lblRemover"));
        assertEquals(0, contar(grupo));
        assertEquals(0, contar(saldo));
    }

    @Test
    public void grupoComAudespESubelementos() throws Exception {
        // New group 972, filled with code, name and AUDESP group 97.
        GrupoCad cad = novoGrupo(null, "972");
        naTela(((JButton) campo(cad, "saveCloseButton"))::doClick);
        // The typed code is stored both as ID_GRUPO and as ID_REAL.
        assertEquals("GRUPO TESTE 972", valor("SELECT NOME FROM ESTOQUE_GRUPO WHERE ID_GRUPO = 972 AND ID_REAL = 972 AND ID_GRUPOAUDESP = 97"));

        // codigo repetido e recusado
        cad = novoGrupo(null, "972");
        // Saving the same code again is refused with a message, and no second row appears.
        naTela(((JButton) campo(cad, "saveCloseButton"))::doClick);
        assertTrue(mensagens.contains("O código do grupo digitado já está cadastrado nesse estoque!"));
        assertEquals(1, contar("ESTOQUE_GRUPO WHERE ID_REAL = 972"));

        // Opens the existing group 972 by key. With codigo null, the fields keep what the form
        // loaded.
        cad = novoGrupo(new String[]{"972"}, null);
        String sub = "ESTOQUE_GRUPO_SUBELEMENTO WHERE ID_GRUPO = 972 AND ID_REGDESPESA = 97001";
        // Both rounds insert the same sub-element: the first stores it and the second is refused.
        // The count is 1 after each.
        for (int vez = 1; vez <= 2; vez++) {
            clicar(campo(cad, "labInserir"));
            selecionar(campo(cad, "subElementCombo"), "97001");
            clicar(campo(cad, "labSalvar"));
            assertEquals(1, contar(sub));
        }
        assertTrue(ultimaMensagem().contains("sub-elemento já está cadastrado"));
        // Cancel ends the refused insertion before the removal.
        clicar(campo(cad, "labCancelar"));

        ((JTable) campo(cad, "table")).setRowSelectionInterval(0, 0);
        responder("Sim");
        clicar(campo(cad, "labRemover"));
        assertEquals(0, contar(sub));
    }

    /**
     * Builds a GrupoCad for the given key, or for a new record when chave is null. A non-null
     * codigo fills code, name 'GRUPO TESTE ' + codigo and AUDESP group 97.
     */
    private GrupoCad novoGrupo(String[] chave, String codigo) {
        GrupoCad cad = new GrupoCad(acesso(), chave, true, false);
        if (codigo != null) {
            ((JTextField) campo(cad, "idField")).setText(codigo);
            ((JTextField) campo(cad, "nameField")).setText("GRUPO TESTE " + codigo);
            selecionar(campo(cad, "defaultGroupCombo"), "97");
        }
        return cad;
    }

    @Test
    public void materialComMinimoEMaximoPorAlmoxarifado() throws Exception {
        // Null key, almoxarifado 71 and user TESTE97, which is later expected in USUARIO_CAD.
        MaterialCad cad = new MaterialCad(acesso(), null, 71, true, false, "TESTE97");
        ((JTextField) campo(cad, "nameField")).setText("CANETA TESTE 973");
        // recusado no Salvar & Novo (sem unidade), o formulario guarda o que foi digitado
        naTela(((JButton) campo(cad, "saveNewButton"))::doClick);
        // Save & New with no unit is refused.
        assertTrue(ultimaMensagem().contains("digitar uma unidade"));
        assertEquals("CANETA TESTE 973", ((JTextField) campo(cad, "nameField")).getText());
        ((JTextField) campo(cad, "unitField")).setText("UN");
        ((JTextField) campo(cad, "minStockField")).setText("5");
        ((JTextField) campo(cad, "maxStockField")).setText("50");
        // Group 973 is linked to almoxarifado 71, where the balance with the limits is expected.
        selecionar(campo(cad, "groupCombo"), "973");
        // Group 973 has no material yet, so the expected code is 973 followed by 0001, giving
        // 9730001.
        naTela(((JButton) campo(cad, "saveCloseButton"))::doClick);
        // codigo = ID_REAL do grupo + sequencial no grupo
        assertEquals("CANETA TESTE 973", valor("SELECT NOME FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = '9730001'"
                + " AND UNIDADE = 'UN' AND INATIVO = 'N' AND USUARIO_CAD = 'TESTE97'"));
        String saldo = "ESTOQUE_SALDO WHERE ID_MATERIAL = '9730001' AND ID_ESTOQUE = 71";
        // Minimum 5 and maximum 50 are read from the balance row in almoxarifado 71, not from the
        // material row.
        assertEquals(50, ((Number) valor("SELECT ESTOQUE_MAXIMO FROM " + saldo + " AND ESTOQUE_MINIMO = 5")).intValue());

        // depois de movimentado, so unidade, minimo e maximo podem mudar
        sql("INSERT INTO ESTOQUE_MOVIMENTO (ID_MOVIMENTO, ID_ORGAO, ID_EXERCICIO, DATA, ENTRADA) VALUES (97001, '979797', 2008, '2008-03-01', 'S')",
            "INSERT INTO ESTOQUE_MOVIMENTO_ITEM (ID_ITEM, ID_MOVIMENTO, ID_ESTOQUE, ID_MATERIAL, QUANTIDADE) VALUES (97001, 97001, 71, '9730001', 10)");
        // A one-slot array lets the lambda hand out the form built on the event thread.
        MaterialCad[] movimentado = {null};
        // Here the key carries the SQL quotes around the code. The form is built inside naTela,
        // and while loading it reports that the material was moved.
        naTela(() -> movimentado[0] = new MaterialCad(acesso(), new String[]{"'9730001'"}, 71, true, false, "TESTE97"));
        cad = movimentado[0];
        assertTrue(ultimaMensagem().contains("já foi movimentado"));
        // After a movement, name and group are locked while the limit fields stay editable.
        assertFalse(((JTextField) campo(cad, "nameField")).isEditable());
        assertFalse(((JComboBox<?>) campo(cad, "groupCombo")).isEnabled());
        JTextField maximo = campo(cad, "maxStockField");
        // The field shows 50 with a comma decimal separator, which is swapped for a dot to parse.
        assertEquals(50, Double.parseDouble(maximo.getText().replace(',', '.')), 0);
        maximo.setText("60");
        naTela(((JButton) campo(cad, "saveCloseButton"))::doClick);
        // The new maximum of 60 is saved into the same balance row.
        assertEquals(60, ((Number) valor("SELECT ESTOQUE_MAXIMO FROM " + saldo)).intValue());
    }

    @Test
    public void materialAssociadoAoAlmoxarifado() throws Exception {
        // Null key with almoxarifado 71 and true. The material list is loaded by threadBusca.
        MaterialAssociacao cad = new MaterialAssociacao(acesso(), null, 71, true);
        // idsMateriais is taken to follow the table rows, so indexOf gives the row of 0710001.
        final List<String> ids = campo(cad, "idsMateriais");
        final Thread busca = campo(cad, "threadBusca");
        // Waits for the load thread to end so the list is complete. If 0710001 is missing, indexOf
        // gives -1 and the selection call below throws.
        esperar(() -> !busca.isAlive());
        int linha = ids.indexOf("0710001");
        ((JTable) campo(cad, "tabela")).setRowSelectionInterval(linha, linha);
        ((JTextField) campo(cad, "txtEstoqueMinimo")).setText("2");
        ((JTextField) campo(cad, "txtEstoqueMaximo")).setText("20");
        String saldo = "ESTOQUE_SALDO WHERE ID_MATERIAL = '0710001' AND ID_ESTOQUE = 71";

        // o grupo do material precisa estar no almoxarifado
        naTela(((JButton) campo(cad, "botaoSalvarFechar"))::doClick);
        // Group 71 is not linked to almoxarifado 71, so the save is refused naming the group, and
        // no balance is written.
        assertTrue(ultimaMensagem().contains("Associe o grupo GRUPO TESTE 71"));
        assertEquals(0, contar(saldo));

        // Linking the group in SQL lets the same open form succeed on the second click.
        sql("INSERT INTO ESTOQUE_GRUPO_ALMOXARIFADO (ID_ESTOQUE, ID_GRUPO) VALUES (71, 71)");
        naTela(((JButton) campo(cad, "botaoSalvarFechar"))::doClick);
        assertEquals(20, ((Number) valor("SELECT ESTOQUE_MAXIMO FROM " + saldo + " AND ESTOQUE_MINIMO = 2")).intValue());

        // The key of the existing association with false. Only the maximum changes, and the
        // minimum of 2 must survive.
        cad = new MaterialAssociacao(acesso(), new String[]{"0710001"}, 71, false);
        ((JTextField) campo(cad, "txtEstoqueMaximo")).setText("30");
        naTela(((JButton) campo(cad, "botaoSalvarFechar"))::doClick);
        assertEquals(30, ((Number) valor("SELECT ESTOQUE_MAXIMO FROM " + saldo + " AND ESTOQUE_MINIMO = 2")).intValue());
    }

    @Test
    public void destinoEAlmoxarifadosDeQueRetira() throws Exception {
        // A null key opens a new destination, looked up after saving by name and city.
        DestinoCad cad = new DestinoCad(acesso(), null);
        ((JTextField) campo(cad, "campoNome")).setText("DESTINO TESTE 97");
        ((JTextField) campo(cad, "campoCidade")).setText("CIDADE TESTE");
        naTela(((JButton) campo(cad, "botaoSalvarFechar"))::doClick);
        Object id = valor("SELECT ID_DESTINO FROM ESTOQUE_DESTINO WHERE NOME = 'DESTINO TESTE 97' AND CIDADE = 'CIDADE TESTE'");
        assertNotNull(id);

        cad = new DestinoCad(acesso(), new String[]{id.toString()});
        JTable grade = campo(cad, "tabela");
        // Starts editing cell (0, 0), so editorEstoque gives almoxarifado 71 to the new row.
        grade.editCellAt(0, 0);
        ((JTextField) campo(cad, "editorEstoque")).setText("71");
        // Saves the link between the destination and almoxarifado 71.
        clicar(campo(cad, "linkSalvar"));
        String almox = "ESTOQUE_DESTINO_ALMOXARIFADO WHERE ID_ESTOQUE = 71 AND ID_DESTINO = " + id;
        assertEquals(1, contar(almox));

        grade.setRowSelectionInterval(0, 0);
        responder("Sim");
        // Removal after the confirmation deletes that link.
        clicar(campo(cad, "linkRemover"));
        assertEquals(0, contar(almox));
    }
}
