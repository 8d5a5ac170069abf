/*
 * Fills table cells with a material's average unit price, computed from the COMPRA_ITEM rows
 * filtered by organ, exercise, material and stock. Each preencherValorMedio call pushes a cell
 * request onto a shared stack. A single background thread then drains the stack, queries the
 * database and writes the formatted value into the given model cell.
 */
package comum.compra;

import componente.Util;

import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Stack;

public class ValorMedioMaterial {
    /**
     * Together with exercicio, fixed at construction and applied to every query this instance
     * runs.
     */
    private String orgao;
    private int exercicio;
    
    /**
     * Pending cell requests; being a stack, the most recently pushed request is served first.
     */
    private Stack<ParametrosCelula> pilha=new Stack<ParametrosCelula>();
    /**
     * Non-null while a worker is draining the stack.
     */
    private Thread thread=null;
    
    
    public ValorMedioMaterial(String codigoOrgao,int exercicio){
        this.orgao=codigoOrgao;
        this.exercicio=exercicio;
    }
    public void preencherValorMedio(Connection conexao,String codigoMaterial,int numeroEstoque,
                                    EddyTableModel modelo,int linha,int coluna){
        pilha.push(new ParametrosCelula(conexao,codigoMaterial,numeroEstoque,modelo,linha, coluna));
        
        // A new worker starts only when none is active; otherwise the running loop pops the
        // request just pushed.
        if(thread==null){
            thread=new Thread(){
                @Override
                public void run(){
                    while(!pilha.isEmpty()){
                        try{
                            ParametrosCelula parametros=pilha.pop();

                            // A quantity-weighted average: rows with VALOR 100, QUANTIDADE 10 and
                            // VALOR 50, QUANTIDADE 40 give 150 / 50 = 3.0.
                            String sql="select sum(VALOR) / sum(QUANTIDADE) from COMPRA_ITEM\n";
                            sql+="where ID_ORGAO = "+Util.quotarStr(orgao)+" and ID_EXERCICIO = "+exercicio+" and ";
                            sql+="ID_MATERIAL = "+Util.quotarStr(parametros.getMaterial())+" and ID_ESTOQUE = "+parametros.getIdEstoque();
                            ResultSet resultado=parametros.getConexao().createStatement().executeQuery(sql);
                            // The aggregate query yields one row; when no rows match, the sums are
                            // SQL NULL and getDouble returns 0.
                            resultado.next();
                            double valor=resultado.getDouble(1);
                            resultado.getStatement().close();

                            parametros.getModelo().getCellAt(parametros.getLinha(),parametros.getColuna()).setData(Util.parseSqlToBrFloat(valor));
                            // Notifies the model's listeners so views redraw the updated cell.
                            parametros.getModelo().fireTableCellUpdated(parametros.getLinha(),parametros.getColuna());
                        }
                        catch(SQLException ex){
                            // A failed query only skips that cell; the loop continues with the
                            // remaining requests.
                            ex.printStackTrace();
                        }
                    }
                    // Clearing the reference lets the next call start a fresh worker.
                    thread=null;
                }
            };
            thread.start();
        }
    }
    
    
    /**
     * Bundles the connection, lookup keys and target cell of one request until the worker pops it.
     */
    private static class ParametrosCelula{
        public ParametrosCelula(Connection conexao,String codigoMaterial,int numeroEstoque,
                                EddyTableModel modelo,int linha,int coluna){
            setConexao(conexao);
            setMaterial(codigoMaterial);
            setIdEstoque(numeroEstoque);
            setModelo(modelo);
            setLinha(linha);
            setColuna(coluna);
        }
        private String material;
        private int idEstoque;
        private EddyTableModel modelo;
        private int linha,coluna;
        private Connection conexao;
        public String getMaterial() {
            return material;
        }
        public void setMaterial(String codigoMaterial) {
            this.material = codigoMaterial;
        }
        public int getIdEstoque() {
            return idEstoque;
        }
        public void setIdEstoque(int numeroEstoque) {
            this.idEstoque = numeroEstoque;
        }
        public EddyTableModel getModelo() {
            return modelo;
        }
        public void setModelo(EddyTableModel modelo) {
            this.modelo = modelo;
        }
        public int getLinha() {
            return linha;
        }
        public void setLinha(int linha) {
            this.linha = linha;
        }
        public int getColuna() {
            return coluna;
        }
        public void setColuna(int coluna) {
            this.coluna = coluna;
        }
        public Connection getConexao() {
            return conexao;
        }
        public void setConexao(Connection conexao) {
            this.conexao = conexao;
        }
    }
}
