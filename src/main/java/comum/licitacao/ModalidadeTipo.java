/*
 * Search screen listing the rows of licitacao_modalidade_tipo with the name of the modality each
 * belongs to, using the grid of ModeloAbstratoBusca. Insert and change are refused in read-only
 * mode. Otherwise they swap the grid for a ModalidadeTipoCad form, whose callback removes it,
 * shows the grid and reloads it. Closing runs the caller's callback.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class ModalidadeTipo extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String filtro;
    private String ordenacao;
    private boolean somenteLeitura;

    /**
     * All fields are stored before preencherGrid, which comes last so the grid is filled with the
     * screen fully set up.
     */
    public ModalidadeTipo(Acesso acesso, final Callback callback, String filtro, String ordenacao, boolean somenteLeitura) {
        super(acesso, "Tipo de Modalidade");

        this.filtro = filtro;
        this.callback = callback;
        this.ordenacao = ordenacao;
        this.somenteLeitura = somenteLeitura;
        this.acesso = acesso;
        this.preencherGrid();
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        if (somenteLeitura) {
            Util.mensagemInformacao("Modo somente leitura!");
            return;
        }
        abrirFormulario(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {

        if (somenteLeitura) {
            Util.mensagemInformacao("Modo somente leitura!");
            return;
        }
        String[] chaveSelecao = getChaveSelecao();

        if (chaveSelecao == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            abrirFormulario(ModeloCadastro.TipoOperacao.alteracao, chaveSelecao);
        }
    }

    /**
     * Insertion always drops the keys, so the form opens blank even if keys were passed.
     */
    protected void abrirFormulario(ModeloCadastro.TipoOperacao operacao, String[] chaves) {

        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chaves = null;
        }

        final ModalidadeTipoCad formulario = new ModalidadeTipoCad(acesso, chaves);

        // The order is remove form, show grid, reload, so the grid reflects what the form saved.
        formulario.setCallback(new Callback() {
            public void acao() {
                ModalidadeTipo.this.remove(formulario);
                ModalidadeTipo.this.exibirGrid(true);
                ModalidadeTipo.this.preencherGrid();
            }
        });

        this.exibirGrid(false);
        this.add(formulario);
        formulario.setVisible(true);
        formulario.requestFocus();
    }

    protected String getTabela() {
        return "licitacao_modalidade_tipo";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome", "Modalidade"};
    }

    protected String getGridSql() {
        return "SELECT mt.id_modalidade_tipo, mt.nome, m.nome FROM licitacao_modalidade_tipo mt inner join licitacao_modalidade m on m.id_modalidade = mt.id_modalidade";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{50, 300, 250};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    /**
     * Matched by position with the grid columns, e.g. "Código" filters mt.id_modalidade_tipo;
     * ordering reuses the same pairs.
     */
    protected String[] getFiltrarCampos() {
        return new String[]{"mt.id_modalidade_tipo", "mt.nome", "m.nome"};
    }

    protected int[] getFiltrarTipo() {
        return null;
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"id_modalidade_tipo"};
    }

    protected boolean remover(String[] chaves) {

        return true;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao(); // Executa o callback
        }
    }
}
