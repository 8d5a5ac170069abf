/*
 * Lists the CONTABIL_PROGRAMA rows of one exercise, joined to CONTABIL_FUNCAO, through the hooks
 * of ModeloAbstratoBusca. For insert or edit, it hides the grid and shows a ProgramaCad in its
 * place. When the ProgramaCad callback fires, the editor is removed and the grid is shown and
 * refilled. The constructor adds a ProgramaMnu submenu and fills the grid once.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.sql.Types;

import javax.swing.JPanel;

public class Programa extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String codigoOrgao;
    private String nomeOrgao;
    private boolean somenteLeitura;
    private int exercicio;

    public Programa(Acesso acesso, Callback callback, String codigoOrgao, String nomeOrgao, boolean somenteLeitura, int exercicio) {
        super(acesso, "Programas");
        this.codigoOrgao = codigoOrgao;
        this.callback = callback;
        this.nomeOrgao = nomeOrgao;
        this.somenteLeitura = somenteLeitura;
        this.acesso = acesso;
        this.exercicio = exercicio;
        HotkeyDialog frame = new HotkeyDialog();
        JPanel jp = new ProgramaMnu(frame, acesso, exercicio);
        super.addSubmenu(jp);
        jp.setVisible(true);
        this.preencherGrid();
    }

    /**
     * Restricts the grid to the exercise passed to the constructor.
     */
    protected String condicoesSqlGrid() {
        return "P.ID_EXERCICIO = " + exercicio;
    }

    protected void inserir() {
        this.abrirCadastro(ModeloCadastro.TipoOperacao.insercao, null);

    }

    protected void alterar() {
        String[] chave = this.getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            this.abrirCadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * For insertion the key is forced to null, so ProgramaCad opens empty. The callback set here
     * is what brings the grid back after the editor finishes.
     */
    protected void abrirCadastro(ModeloCadastro.TipoOperacao tipoOperacao, String[] chave) {
        if (tipoOperacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final ProgramaCad cad = new ProgramaCad(acesso, chave, exercicio);

        cad.setCallback(new Callback() {

            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
            }
        });

        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();

    }

    protected String getTabela() {
        return "CONTABIL_PROGRAMA";
    }

    protected String[] getGridColunas() {
        return new String[]{"C\u00f3digo", "Descri\u00e7\u00e3o", "Fun\u00e7\u00e3o"};
    }

    protected String getGridSql() {
        return "SELECT P.ID_PROGRAMA, P.NOME, F.NOME AS FUNCAO, P.ID_EXERCICIO, P.ID_REGFUNCAO, P.OBJETIVO FROM CONTABIL_PROGRAMA P\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = P.ID_REGFUNCAO";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{95, 400, 400};
    }

    protected String[] getFiltrarNomes() {
        return this.getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"P.ID_PROGRAMA", "P.NOME", "F.NOME"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
    }

    protected String[] getOrdenarNomes() {
        return this.getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return this.getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        // The three key columns, in the order in which getChaveSelecao's values are handed to
        // ProgramaCad.
        return new String[]{"ID_PROGRAMA", "ID_EXERCICIO", "ID_REGFUNCAO"};
    }

    /**
     * Reports success without running any delete in this method.
     */
    protected boolean remover(String[] chave) {
        return true;
    }

    /**
     * Notifies the caller, when a callback was given, that this screen has closed.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
