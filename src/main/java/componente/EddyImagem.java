/*
 * Keeps both the raw bytes and the image decoded from them. setImageBytes decodes once and asks
 * for a repaint, and paintComponent draws the image scaled down and centered.
 */
package componente;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.swing.JPanel;

/** Painel que mostra uma imagem (bytes PNG, JPEG, GIF...) reduzida para caber, sem deformar. */
public class EddyImagem extends JPanel {

    private byte[] bytes;
    private BufferedImage imagem;

    /** Imagem a mostrar; null limpa. */
    public void setImageBytes(byte[] bytes) {
        this.bytes = bytes;
        imagem = null;
        if (bytes != null) {
            try {
                // ImageIO.read returns null for a format it cannot decode, so nothing is painted,
                // but getImageBytes still returns the bytes that were given.
                imagem = ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                imagem = null;
            }
        }
        repaint();
    }

    public byte[] getImageBytes() {
        return bytes;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (imagem == null) {
            return;
        }
        // The scale is capped at 1, so small images are never enlarged. A 400x200 image in a
        // 200x200 panel gets min(0.5, 1.0) = 0.5, so it is drawn 200x100 at offset (0, 50).
        double escala = Math.min(1.0, Math.min((double) getWidth() / imagem.getWidth(), (double) getHeight() / imagem.getHeight()));
        int w = (int) (imagem.getWidth() * escala);
        int h = (int) (imagem.getHeight() * escala);
        g.drawImage(imagem, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
    }
}
