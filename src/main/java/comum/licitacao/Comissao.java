/*
 * Lists the committees stored in licitacao_comissao as a searchable grid of code and president,
 * built on the superclass search model, and opens a ComissaoCad form in place of the grid to
 * insert or edit a row. When the form closes, its callback removes the form, shows the grid again
 * and reloads it. The read-only flag blocks both insert and edit, and closing the search runs the
 * caller's callback if one was given.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class Comissao extends ModeloAbstratoBusca {
    private Callback callback;
    private Acesso acesso;
    private String codigoOrgao;
    private String nomeOrgao;
    private boolean modoSomenteLeitura;
    
    @Override
    protected String condicoesSqlGrid(){
        return null;
    }
    
    public Comissao(Acesso acesso,Callback callback,String codigoOrgao,String nomeOrgao,boolean modoSomenteLeitura){
        super(acesso,"Comissão");
        
        this.codigoOrgao=codigoOrgao;
        this.callback=callback;
        this.nomeOrgao=nomeOrgao;
        this.modoSomenteLeitura=modoSomenteLeitura;
        this.acesso=acesso;
        
        // Fills the grid once at construction; later reloads happen only through the form callback
        // set in abrirCadastro.
        preencherGrid();
    }
    
    @Override
    protected void inserir() {
        // Read-only mode shows a message and never opens the form.
        if(modoSomenteLeitura){
            Util.mensagemInformacao("Modo somente leitura!");
            return;
        }
        abrirCadastro(ModeloCadastro.TipoOperacao.insercao,null);
    }
    
    @Override
    protected void alterar(){
        if(modoSomenteLeitura){
            Util.mensagemInformacao("Modo somente leitura!");
            return;
        }
        // A null result means no row is selected, so the user is told to pick one instead of
        // opening the form.
        String[] chaves=getChaveSelecao();
        if(chaves==null){
            Util.mensagemInformacao("Selecione um item!");
        } else {
            abrirCadastro(ModeloCadastro.TipoOperacao.alteracao,chaves);
        }
    }
    
    /**
     * Insertion drops any keys it was given, because ComissaoCad treats null keys as a new record
     * and non-null keys as a row to load.
     */
    protected void abrirCadastro(ModeloCadastro.TipoOperacao operacao, String[] chaves){
        if(operacao == ModeloCadastro.TipoOperacao.insercao){
            chaves=null;
        }
        
        final ComissaoCad comissaoCad=new ComissaoCad(acesso, chaves);
        // ComissaoCad.fechar runs this after a save-and-close or a cancel, so the grid comes back
        // and is requeried to show any saved change.
        comissaoCad.setCallback(new Callback() {
            public void acao() {
                remove(comissaoCad);
                exibirGrid(true);
                preencherGrid();
            }
        });
        
        // The grid is hidden before the form is added so that only the form shows in this
        // container.
        exibirGrid(false);
        add(comissaoCad);
        comissaoCad.setVisible(true);
        comissaoCad.requestFocus();
    }
    
    
    @Override
    protected String getTabela(){
        return "licitacao_comissao";
    }
    @Override
    protected String[] getGridColunas(){
        return new String[]{"Código","Presidente/Pregoeiro"};
    }
    @Override
    protected String getGridSql(){
        return "SELECT id_comissao, presidente FROM licitacao_comissao";
    }
    @Override
    protected int[] getGridColunasTamanho(){
        return new int[]{50, 400};
    }
    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }
    @Override
    protected String[] getFiltrarCampos() {
        // Filtering and ordering reuse these columns and the grid labels, so both arrays must keep
        // the same length and order.
        return new String[]{"id_comissao","presidente"};
    }
    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }
    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }
    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }
    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"id_comissao"};
    }
    @Override
    protected boolean remover(String[] chaves){
        return true;
    }
    
    /**
     * Notifies the caller, if it gave a callback, when the search itself closes.
     */
    @Override
    protected void aoFechar(){
        if(callback!=null){
            callback.acao();
        }
    }
}
